/*
 * Static helpers that show AlertDialogs: a single-choice list, a plain option list and a text
 * prompt for a reason. The list and option dialogs dismiss themselves before calling the listener,
 * so the dialog is already closing when the callback runs. The listener interfaces chain their
 * default methods, so an implementer can override whichever name it prefers and the dialog's call
 * still reaches it. The many same-bodied wrappers only forward to show or showOptions.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

public class ConfirmDialogHelper {

    public interface OnItemSelectedListener {
        /**
         * The chain runs onItemSelected to onItemSelect to onItemPick, and the last link does
         * nothing. Overriding any link stops the chain there and receives the call; overriding
         * none makes a selection a no-op.
         */
        default void onItemSelected(String item, int position) {
            onItemSelect(item, position);
        }

        default void onItemSelect(String item, int position) {
            onItemPick(item, position);
        }

        default void onItemPick(String item, int position) {
        }
    }

    /**
     * Adds nothing to the parent contract, so any implementation of it works wherever
     * OnItemSelectedListener is expected.
     */
    public interface OnItemSelectListener extends OnItemSelectedListener {
    }

    public interface OnItemPickListener extends OnItemSelectedListener {
    }

    public interface ItemCallback extends OnItemSelectedListener {
    }

    public interface ItemSelectListener extends OnItemSelectedListener {
    }

    public interface Listener extends OnItemSelectedListener {
    }

    public interface OnConfirmListener {
        /**
         * Chained like the item listener: onConfirm calls onOptionSelected, which calls
         * onSelected, and the last is a no-op.
         */
        default void onConfirm(int which) {
            onOptionSelected(which);
        }

        default void onOptionSelected(int which) {
            onSelected(which);
        }

        default void onSelected(int which) {
        }
    }

    public interface OnReasonInputListener {
        void onReasonInput(String reason);
    }

    /** A list to pick one item from; checked marks the item shown as chosen. */
    public static void show(Context context, final List<String> items, int checked, final OnItemSelectedListener listener) {
        // items is copied into an array for the builder. which is the tapped row's index and is
        // used to read the same entry back from items. For example, tapping the third row reports
        // items.get(2) and 2. checked follows AlertDialog's rule, where -1 marks no row.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[items.size()]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemSelected(items.get(which), which);
                    }
                }).show();
    }

    public static void showList(Context context, List<String> items, int checked, OnItemSelectedListener listener) {
        show(context, items, checked, listener);
    }

    public static void showListDialog(Context context, List<String> items, int checked, OnItemSelectedListener listener) {
        show(context, items, checked, listener);
    }

    /** Options in order; the listener gets the index of the one tapped. */
    public static void showOptions(Context context, final OnConfirmListener listener, String... options) {
        // The varargs order fixes both the rows and the index reported. For example,
        // showConfirm(ctx, "A", "B", l) reports 1 when B is tapped.
        new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirm(which);
            }
        }).show();
    }

    public static void showConfirm(Context context, String first, String second, OnConfirmListener listener) {
        showOptions(context, listener, first, second);
    }

    public static void showTwoOptions(Context context, String first, String second, OnConfirmListener listener) {
        showOptions(context, listener, first, second);
    }

    public static void showConfirm3(Context context, String first, String second, String third, OnConfirmListener listener) {
        showOptions(context, listener, first, second, third);
    }

    public static void showThreeOptions(Context context, String first, String second, String third, OnConfirmListener listener) {
        showOptions(context, listener, first, second, third);
    }

    public static void show(Context context, String first, String second, String third, OnConfirmListener listener) {
        showOptions(context, listener, first, second, third);
    }

    public static void showConfirmDialog(Context context, String first, String second, String third, OnConfirmListener listener) {
        showOptions(context, listener, first, second, third);
    }

    public static void showReasonDialog(Context context, final OnReasonInputListener listener) {
        final EditText input = new EditText(context);
        input.setHint("请输入原因");
        // The cancel button has no listener, so cancelling never reaches OnReasonInputListener. On
        // confirm the text is trimmed, so input made only of spaces arrives as an empty string.
        new AlertDialog.Builder(context).setTitle("原因").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onReasonInput(input.getText().toString().trim());
                    }
                }).show();
    }
}
