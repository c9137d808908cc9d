/*
 * Keeps an EditText limited to printable ASCII. On every change it filters the whole text, writes
 * the filtered text back, and puts the cursor at the end.
 */
package com.landalia.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchWather implements TextWatcher {


    private EditText editText;

    public SearchWather(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        String editable = editText.getText().toString();
        String str = stringFilter(editable.toString());
        // Compares against the trimmed text because the filtered text is also trimmed. The setText
        // below fires this watcher again, sees equal text and stops, and spaces at the ends alone
        // never cause a rewrite.
        if (!editable.trim().equals(str)) {
            editText.setText(str);
            //设置新的光标所在位置
            editText.setSelection(str.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 只保留 ASCII 可打印字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes every char outside 0x20 to 0x7F, then trims. For example, "ab中c" becomes "abc".
        String regEx = "[^\\x20-\\x7f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
