// Stands in for Universal Image Loader's Md5FileNameGenerator under the obfuscated name the app uses.
package com.d.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
