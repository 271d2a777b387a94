package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A list of choices, each a word from strings.xml. Picking one closes the dialog and, when a
 * listener is set, hands the string id of the choice to onChoice.
 */
abstract class ItemDialog<L> {

    private Activity mActivity;
    private int[] mChoices;
    L mListener;

    ItemDialog(Activity activity, int... choices) {
        mActivity = activity;
        mChoices = choices;
    }

    public void setListener(L listener) {
        mListener = listener;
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
                if (mListener != null)
                    onChoice(mChoices[which]);
            }
        }).show();
    }
}
