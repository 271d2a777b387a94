package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A list of choices, each a word from strings.xml. Picking one closes the dialog and hands the
 * string id of the choice to onChoice.
 */
abstract class ItemDialog {

    private Activity mActivity;
    private int[] mChoices;

    ItemDialog(Activity activity, int... choices) {
        mActivity = activity;
        mChoices = choices;
    }

    abstract void onChoice(int choice);

    public void show() {
        CharSequence[] words = new CharSequence[mChoices.length];
        for (int i = 0; i < mChoices.length; i++) {
            words[i] = mActivity.getString(mChoices[i]);
        }
        new AlertDialog.Builder(mActivity).setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onChoice(mChoices[which]);
            }
        }).show();
    }
}
