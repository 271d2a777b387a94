package michal.fuka.mediamus.support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RawReader {
	public static ArrayList<String> getList(Class<?> c, String f) {
		// The path is resolved by the class loader, not as an Android resource.
		InputStream is_of_regex = c.getClassLoader().getResourceAsStream(f);
		BufferedReader br = openReader(is_of_regex);
		ArrayList<String> list = new ArrayList<String>();
		
		try (br) {
			String line;
			
			while ((line=br.readLine()) != null) {
				// Lines are stored without terminators. A read error returns the lines read so
				// far.
				list.add(line);				
			}			
		} catch (IOException e) {			
		}
		
		return list;
	}
	
	public static ArrayList<String> getList(int r, Context c) {
		// 0 is the id getIdentifier returns for an unknown name, so it gives null instead of a
		// list.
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
				// Lines are joined with no newline between them.
				sb.append(line);				
			}			
		} catch (IOException e) {			
		}
		
		return sb.toString();
	}
	
	private static BufferedReader openReader(int r, Context c) {		
		InputStream is_of_regex = c.getResources().openRawResource(r);
		InputStreamReader input_of_regex;
		
		try {
			// UTF-8 is preferred; if it is rejected the platform default charset is used.
			input_of_regex = new InputStreamReader(is_of_regex, "UTF-8");
		} catch(Exception e) {
			input_of_regex = new InputStreamReader(is_of_regex);
		}
		
		BufferedReader buff_of_regex = new BufferedReader(input_of_regex);
		return buff_of_regex;
	}
	
	private static BufferedReader openReader(InputStream is) {
		InputStreamReader input_of_regex;
		
		try {
			input_of_regex = new InputStreamReader(is, "UTF-8");
		} catch(Exception e) {
			input_of_regex = new InputStreamReader(is);
		}
		
		BufferedReader buff_of_regex = new BufferedReader(input_of_regex);
		return buff_of_regex;
	}
}
