/*
 * Parses a query string such as "a=1&b=2" into the map {a=1, b=2}, without URL-decoding keys or
 * values.
 */
package michal.fuka.mediamus.support;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class PHPFunctions {

	private final static String PHP_VAR_DELIM = "&";
    private final static String PHP_EQUAL_CHAR = "=";
    
	public static Map<String,String> parse_str(String data) {
		Map<String,String> vars = new HashMap<String,String>();
		
		// Null or a one-character string yields an empty map, never null.
		if (data == null || data.length() < 2) {
			return vars;
		}
		
	    	StringTokenizer toker = new StringTokenizer(data, PHP_VAR_DELIM);
	    	while (toker.hasMoreElements()) {
	    		String item = toker.nextToken();
	    		// A piece needs exactly one "=": "a=b=c" splits into three parts, and "a=" into
	    		// one because split drops trailing empties, so both are skipped. A repeated key
	    		// keeps its last value.
	    		String[] parts = item.split(PHP_EQUAL_CHAR);
	    		if (parts.length == 2) {
	    			vars.put(parts[0], parts[1]);
	    		}	    		
	    	}	
		
		return vars;
	}

}
