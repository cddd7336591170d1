package com.melvavan.team;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The chat's emoji rendering looks drawables up through DrawableIds, so each id must be R's. */
public class DrawableIdsTest {

	@Test
	public void everyDrawableIdIsTheBuiltOne() throws Exception {
		Field[] fields = DrawableIds.class.getFields();
		assertEquals(444, fields.length);
		assertEquals(R.drawable.class.getFields().length, fields.length);
		for (Field f : fields) {
			String name = f.getName().equals("firstDrawable") ? "a" : f.getName();
			assertEquals(name, R.drawable.class.getField(name).getInt(null), f.getInt(null));
		}
	}
}
