/*
 * Lists the files in one directory whose lowercased names contain the lowercased filter, ordered
 * newest first by last-modified time. getList gathers the matches and hands each one to addSorted,
 * which inserts it before the first entry it is newer than.
 */
package michal.fuka.youdownloader.model.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import michal.fuka.mediamus.support.StringUtils;

public class Files {

	public static List<File> getList(String path, String filter) {
        filter = StringUtils.lowerCase(filter);

		List<File> list = new ArrayList<>();
		File dir = new File(path);
		File[] lister = dir.listFiles();
        // listFiles gives null when the path is not a readable directory, and the caller then gets
        // null rather than an empty list.
        if(lister == null)
            list = null;
        else {
            for (int i = 0; i < lister.length; i++) {
                File file = lister[i];
                String name = StringUtils.lowerCase(file.getName());

                if (!name.contains(filter))
                    continue;

                addSorted(file, list);
            }
        }
		return list;
	}

    public static void addSorted(File file, List<File> files){
        Date thisFile = new Date(file.lastModified());

        int i = 0;
        boolean inserted = false;
        for(File f : files){
            Date  otherFile = new Date(f.lastModified());

            // Equal times are not after, so a file goes behind entries with the same time; with
            // times 5,3 a file at 4 is inserted at index 1.
            if(thisFile.after(otherFile)){
                files.add(i, file);
                inserted = true;
                break;
            }

            i++;
        }

        if(!inserted)
            files.add(file);
    }

}
