/*
 * Reads text resources as UTF-8, either from the class loader's classpath or from an Android raw
 * resource id. getList returns one entry per line, and getText joins the lines with no separator,
 * so "a\nb" becomes "ab". Each reader is closed by try-with-resources. An IOException stops
 * reading and returns whatever was read so far.
 */
package michal.fuka.mediamus.support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RawReader {
	public static ArrayList<String> getList(Class<?> c, String f) {
		InputStream is = c.getClassLoader().getResourceAsStream(f);
		BufferedReader br = openReader(is);
		ArrayList<String> list = new ArrayList<String>();
		
		try (br) {
			String line;
			
			while ((line=br.readLine()) != null) {
				list.add(line);				
			}			
		} catch (IOException e) {			
		}
		
		return list;
	}
	
	public static ArrayList<String> getList(int r, Context c) {
		// Resource id 0 is never valid on Android, so this returns null instead of an empty list.
		if (r == 0) {
			return null;
		}
		
		BufferedReader br = openReader(r, c);
		ArrayList<String> list = new ArrayList<String>();
		
		try (br) {
			String line;
			
			while ((line=br.readLine()) != null) {
				list.add(line);				
			}			
		} catch (IOException e) {			
		}
		
		return list;
	}
	
	public static String getText(int r, Context c) {
		if (r == 0) {
			return null;
		}
		
		BufferedReader br = openReader(r, c);
		StringBuilder sb = new StringBuilder();
		
		try (br) {
			String line;
			
			while ((line=br.readLine()) != null) {
				sb.append(line);				
			}			
		} catch (IOException e) {			
		}
		
		return sb.toString();
	}
	
	private static BufferedReader openReader(int r, Context c) {		
		InputStream is = c.getResources().openRawResource(r);
		InputStreamReader reader;
		
		try {
			reader = new InputStreamReader(is, "UTF-8");
		} catch(Exception e) {
			// Falls back to the platform default charset if the UTF-8 reader cannot be created.
			reader = new InputStreamReader(is);
		}
		
		return new BufferedReader(reader);
	}
	
	private static BufferedReader openReader(InputStream is) {
		InputStreamReader reader;
		
		try {
			reader = new InputStreamReader(is, "UTF-8");
		} catch(Exception e) {
			reader = new InputStreamReader(is);
		}
		
		return new BufferedReader(reader);
	}
}
