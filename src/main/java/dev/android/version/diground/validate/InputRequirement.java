/*
 * Collects EditText fields into four rule groups through chainable add methods, and
 * acceptRequirements then checks them in a fixed order: non-blank, length 6 to 32 for at least one
 * field per group, mail format, and equal text within each group. The first failing rule sets an
 * error on its field or group, focuses a field and returns false, so later rules go unchecked and
 * one problem shows at a time. Fields stay registered until clear(), and the two error messages
 * from the setters outlive clear().
 */
package dev.android.version.diground.validate;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 入力値チェック
 * 目的はEditTextを入力必須チェックなどを行うためのクラス
 */
public class InputRequirement {
    /**
     * メールアドレス形式をチェックする正規表現
     */
    public static final String MAIL_PATTERN = ".+@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private String mailErrorMsg;
    private String blankErrorMsg;
    /**
     * atLeastItems and atLeastMsgs are parallel lists kept aligned by index because addAtLeast
     * adds to both together; matchItems and matchMsgs are paired the same way by addMissMatch.
     */
    private List<EditText[]> atLeastItems = new ArrayList<EditText[]>();
    private List<CharSequence> atLeastMsgs = new ArrayList<CharSequence>();
    private List<EditText[]> matchItems = new ArrayList<EditText[]>();
    private List<CharSequence> matchMsgs = new ArrayList<CharSequence>();
    private List<EditText> mailItems = new ArrayList<EditText>();
    private List<EditText> blankItems = new ArrayList<EditText>();

    /**
     * 6文字以上32文字以下であるべき項目をセット（いずれか1つが満たせば可）
     * @param message 条件を満たさないときのエラーメッセージ
     * @param items チェック対象の項目
     * @return このインスタンス
     */
    public InputRequirement addAtLeast(CharSequence message, EditText... items) {
        atLeastMsgs.add(message);
        atLeastItems.add(items);
        return this;
    }

    /**
     * メールアドレスの入力項目をセット
     * @param items メールアドレスの入力項目
     * @return このインスタンス
     */
    public InputRequirement addMail(EditText...items) {
        mailItems.addAll(Arrays.asList(items));
        return this;
    }

    /**
     * 入力必須の項目をセット
     * @param items 入力必須の項目
     * @return このインスタンス
     */
    public InputRequirement addBlank(EditText... items) {
        blankItems.addAll(Arrays.asList(items));
        return this;
    }

    /**
     * 項目と項目が一致するかチェックする項目をセット
     * @param message 一致しないときのエラーメッセージ
     * @param items 一致させる項目
     * @return このインスタンス
     */
    public InputRequirement addMissMatch(CharSequence message, EditText... items) {
        matchMsgs.add(message);
        matchItems.add(items);
        return this;
    }

    /**
     * InputRequirementクラスに追加されたアイテムの入力チェックを行う
     * @return 入力チェックがすべて通ったときtrue、1つでもエラーのときfalse
     */
    public boolean acceptRequirements() {
        //---------------------------
        //   入力必須チェックを行う
        //---------------------------
        for (EditText item : blankItems) {
            // A field passes when it has at least one non-whitespace character; a field holding
            // only spaces fails after trim.
            if (item.getText().length() != 0 && ! item.getText().toString().trim().equals("")) {
                continue;
            }
            item.setError(blankErrorMsg);
            item.requestFocus();
            return false;
        }

        //-------------------------------------------------
        //   いずれかの項目が6文字以上32文字以下かのチェックを行う
        //-------------------------------------------------
        for (int i = 0; i < atLeastItems.size(); i++) {
            boolean isNotAccept = true;
            for (EditText item : atLeastItems.get(i)) {
                // Length counts raw, untrimmed characters: with fields of 4 and 10 characters the
                // group passes on the second; with 5 and 40 it fails.
                if (item.getText().length() >= 6 && item.getText().length() <= 32) {
                    isNotAccept = false;
                    break;
                }
            }
            if ( ! isNotAccept) {
                continue;
            }
            // Every field in the failing group gets the group's message, but focus goes to the
            // first field passed; a group added with no fields keeps isNotAccept true and then
            // indexes [0] of an empty array, which throws.
            for(EditText item : atLeastItems.get(i)) {
                item.setError(atLeastMsgs.get(i));
            }
            atLeastItems.get(i)[0].requestFocus();
            return false;
        }

        //-----------------------------------
        //   メールアドレス形式かどうかのチェック
        //-----------------------------------
        for (EditText item : mailItems) {
            if (! Pattern.matches(MAIL_PATTERN, item.getText())) {
                item.setError(mailErrorMsg);
                item.requestFocus();
                return false;
            }
        }

        //-----------------------------------
        //   項目と項目が一致するかどうかのチェック
        //-----------------------------------
        for(int i = 0; i < matchItems.size(); i++) {
            boolean isNotAccept = false;
            // Each field, the first included, is compared with the first field's text, so a group
            // passes only when all texts are exactly equal; "abc" and "abc " fail, and a group
            // with no fields passes.
            String targetStr = null;
            for (EditText item : matchItems.get(i)) {
                if (targetStr == null) {
                    targetStr = item.getText().toString();
                }
                if (! targetStr.equals(item.getText().toString())) {
                    isNotAccept = true;
                    break;
                }
            }
            if (isNotAccept == false) {
                continue;
            }
            for(EditText item : matchItems.get(i)) {
                item.setError(matchMsgs.get(i));
            }
            matchItems.get(i)[0].requestFocus();
            return false;
        }
        return true;
    }

    /**
     * InputRequirementクラスのインスタンスの初期化を行う
     */
    public void clear() {
        // Empties all six lists but keeps both error messages, so an instance can be refilled with
        // new fields; error text already shown on fields is left in place.
        atLeastItems.clear();
        atLeastMsgs.clear();
        matchItems.clear();
        matchMsgs.clear();
        mailItems.clear();
        blankItems.clear();
    }

    public void setMailErrorMsg(String mailErrorMsg) {
        this.mailErrorMsg = mailErrorMsg;
    }

    public void setBlankErrorMsg(String blankErrorMsg) {
        this.blankErrorMsg = blankErrorMsg;
    }
}
