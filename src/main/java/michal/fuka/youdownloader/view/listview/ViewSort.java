/*
 * Inserts entries into a list ordered by how closely each MP3 title matches the static search
 * query, which is set beforehand.
 */
package michal.fuka.youdownloader.view.listview;

import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.youdownloader.model.utils.Comparsion;

public class ViewSort {
	
	public static String mSearchQuery;
	
	public static void setmSearchQuery(String mSearchQuery) {
		ViewSort.mSearchQuery = mSearchQuery;
	}

	/**
	 * An MP3 goes before the first MP3 with a larger distance, or with an equal distance and a
	 * longer title; anything else is appended. E.g. distance 2 among 1,3 lands at index 1.
	 * Exceptions are swallowed.
	 */
	public static List<Object> addSorted(List<Object> items, Object item){
		try{
			if(item instanceof MP3){
				int dist = Comparsion.getDistance(mSearchQuery, ((MP3)item).getTitle());
				int i=0;
				for(Object o : items){
					if(o instanceof MP3){
						int itmDist = Comparsion.getDistance(mSearchQuery, ((MP3)o).getTitle());
						if(dist < itmDist){
							items.add(i, item);
							return items;
						} else if(dist == itmDist){
							if(((MP3)item).getTitle().length() < ((MP3)o).getTitle().length()){
								items.add(i, item);
								return items;
							}
						}
					}
					i++;
				}
			}
			items.add(item);
		}catch(Exception e){
			/*NOP*/
		}
		return items;
	}
}
