/*
 * Saves and loads single Java-serialized objects in files named by the caller, in the app's
 * private files directory. write replaces the whole file with one object. read returns that
 * object, or null if the file is missing, unreadable or holds an unknown class. deleteFile removes
 * the file.
 */
package michal.fuka.youdownloader.model.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InternalStorage {

    private Context context;

    public InternalStorage(Context context){
        this.context = context;
    }
    public void write(Object data, String fileName){
        File file = context.getFileStreamPath(fileName);

        // Errors are only printed, so the caller gets no signal that the write failed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(data);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object read(String fileName){
        File file = context.getFileStreamPath(fileName);
        Object parsed = null;

        if(file.exists()){
            try (FileInputStream fis = new FileInputStream(file)) {
                ObjectInputStream is = new ObjectInputStream(fis);
                try {
                    parsed = is.readObject();
                } catch (ClassNotFoundException e) { }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return parsed;
    }

    public void deleteFile(String fileName){
        File file = context.getFileStreamPath(fileName);
        file.delete();
    }
}
