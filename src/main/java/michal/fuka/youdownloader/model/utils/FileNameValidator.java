package michal.fuka.youdownloader.model.utils;

public class FileNameValidator {

    /**
     * Turns a title into a file name: the characters a file name can't hold go.
     */
    public static String validate(String name) {
        return michal.fuka.mediamus.mp3s.mp3snadruhou.FileNameValidator.validateMP3sName(name);
    }
}
