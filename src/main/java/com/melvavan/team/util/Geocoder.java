/*
 * Turns a coordinate into a city and formatted address with one HTTP request to a geocoding
 * service, reading the reply by splitting text rather than parsing JSON, and returns null on any
 * failure.
 */
package com.melvavan.team.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Geocoder
{
  public static Map<String, String> reverseGeocode(double longitude, double latitude)
  {
    BufferedReader reader = null;
    try
    {
      // The location parameter takes latitude first, the reverse of this method's argument order.
      URL url = new URL("http://api.map.baidu.com/geocoder?location=" + latitude + "," + longitude + "&output=json&key=YOUR_BAIDU_API_KEY");
      reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
      StringBuilder text = new StringBuilder("");
      String line = "";
      while ((line = reader.readLine()) != null)
      {
        // Lines are trimmed and joined with no separator, so the splits below see one continuous
        // string.
        text.append(line.trim());
      }
      String result = text.toString();

      // With quotes stripped, "status":"OK", becomes status:OK,; the text after status: and before
      // the next comma must be OK.
      if ( !"".equals(result) && "OK".equals(result.replaceAll("\"", "").split("status:")[1].split(",")[0]))
      {
        String city = result.replaceAll("\"", "").split("city:")[1].split(",")[0];
        System.out.println("baidu返回城市：" + city);
        // Each value ends at its first comma, so an address containing a comma keeps only its
        // first part.
        String address = result.replaceAll("\"", "").split("formatted_address:")[1].split(",")[0];
        System.out.println("baidu返回地址：" + address);

        Map<String, String> m = new HashMap<String, String>();
        m.put("city", city);
        m.put("address", address);
        return m;
      }
    }
    catch (Exception e)
    {
      // A reply without one of the keys makes the split index fail, landing here and returning
      // null.
      e.printStackTrace();
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }
      }
    }
    System.out.println("百度返回失败");
    return null;
  }
}
