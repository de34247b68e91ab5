/*
 * Static helpers that keep no state: sharing text and using the clipboard, reversible escaping of
 * text into backslash-u hex sequences, a connectivity check, whitespace trimming and splitting
 * that treat the full-width space as blank too, keyword highlighting with spans, sp and px
 * conversion, in-place list reordering, shortening titles for display, and picking the
 * PendingIntent flag for the running API level. Only the two highlight methods depend on another
 * member, getIndexes, which finds every match including overlapping ones.
 */
package com.valvirel.watasiha.mylibrary;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class mUtil {
    public static void share(Context context, String sentence){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, sentence);
        intent.setType("text/plain");
        // A null title lets the system chooser use its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }
    public static void copyToClipboard(Context context, String s){
        ClipData.Item item=new ClipData.Item(s);
        String[] mimeType=new String[1];
        mimeType[0]=ClipDescription.MIMETYPE_TEXT_PLAIN;
        ClipDescription description=new ClipDescription("text_data",mimeType);
        ClipData clipData=new ClipData(description,item);
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(manager!=null) {
            manager.setPrimaryClip(clipData);
            // A Toast reports the result in both branches, so callers need not show their own.
            Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
    }
    public static String getClipboardData(Context context) {
        ClipboardManager clipBoardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipBoardManager==null) {
            return "";
        }
        ClipData clipData = clipBoardManager.getPrimaryClip();
        if(clipData==null) return "";
        // Only the first clip item is read. A missing manager, clip, item or text each give an
        // empty string.
        ClipData.Item item=clipData.getItemAt(0);
        if(item==null) return "";
        CharSequence text = item.getText();
        if(text==null) return "";
        return text.toString();
    }

    public static String convertToUnicode(String word){
        StringBuilder res=new StringBuilder();
        for(int k=0;k<word.length();k++){
            // Each UTF-16 unit on its own, so a character outside the basic plane gives its two
            // surrogates and convertToOiginal joins them back.
            int c = word.charAt(k);
            // Four uppercase hex digits per unit, so the letter A becomes backslash-u followed by
            // 0041.
            res.append(String.format("\\u%04X",c));
        }
        return res.toString();
    }
    public static String convertToOiginal(String word){
        // Splitting on the literal backslash-u leaves any text before the first escape in
        // words[0], which is dropped. Two escapes for 0041 and 0042 split into "", "0041" and
        // "0042" and give "AB". A piece that is not hex makes parseInt throw.
        String[] words=word.split("\\\\u");
        int[] codePoint=new int[words.length-1];
        for(int k=0;k<codePoint.length;k++)
            codePoint[k]= Integer.parseInt(words[k+1],16);
        return new String(codePoint,0,codePoint.length);
    }

    public static boolean isConnected(Context context){
        ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the method reports false.
        if(cm.getActiveNetworkInfo()!=null)
            return cm.getActiveNetworkInfo().isConnected();
        else
            return false;
    }

    /**
     * Like String.trim, but also strips U+00A0 and U+3000 at both ends, so full-width and no-break
     * spaces count as blanks.
     */
    public static String trimWhitespace(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        int beginIndex = 0;
        int endIndex = text.length();
        char[] val=text.toCharArray();
        while ((beginIndex < endIndex) && (val[beginIndex] <= ' '||val[beginIndex]=='\u00A0'||val[beginIndex]=='\u3000')) {
            beginIndex++;
        }
        while ((beginIndex < endIndex) && (val[endIndex - 1] <= ' '||val[endIndex-1]=='\u00A0'||val[endIndex-1]=='\u3000')) {
            endIndex--;
        }
        // The same instance is returned when there is nothing to trim.
        return (beginIndex > 0 || endIndex < text.length()) ?
                text.substring(beginIndex, endIndex) : text;
    }

    public static String[] splitBySpace(String text) {
        // Runs of separators count as one. A leading separator gives an empty first element, while
        // trailing ones are dropped by String.split.
        return text.split("[　|\\s]+");
    }

    //キーワードをハイライト表示する
    public static void highlightMatchedWords(SpannableString spannableString, String keyword, int foregroundColor, int backgroundColor) {
        ArrayList<Integer> indices = getIndexes(keyword, spannableString.toString());
        int keywordLength=keyword.length();
        for(int index:indices) {
            spannableString.setSpan(new ForegroundColorSpan(foregroundColor), index, index + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(backgroundColor), index, index + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }//マッチしたところの背景色と前景色を変える
    }

    public static void highlightMatchedWordsCaseInsensitive(SpannableString spannableString, String keyword, int foregroundColor, int backgroundColor) {
        // Both strings are lowercased only for finding matches; the spans are set on the original
        // text.
        ArrayList<Integer> indices = getIndexes(keyword.toLowerCase(), spannableString.toString().toLowerCase());
        int keywordLength=keyword.length();
        for(int index:indices) {
            spannableString.setSpan(new ForegroundColorSpan(foregroundColor), index, index + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(backgroundColor), index, index + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }//マッチしたところの背景色と前景色を変える
    }

    public static ArrayList<Integer> getIndexes(String keyword, String target){
        ArrayList<Integer> list=new ArrayList<>();
        // Needed because indexOf always finds an empty keyword, so the loop below would never end.
        if(keyword.length()==0) return list;
        int index=0;
        while(index!=-1){
            index=target.indexOf(keyword,index);
            if(index!=-1) {
                list.add(index);
                // Searching again from the next character keeps overlapping matches: "aa" in "aaa"
                // gives 0 and 1.
                index++;
            }
        }
        return list;
    }

    public static float convertSpToPx(Context context, float sp){
        // scaledDensity includes the user's font scale; with 2.0, 14 sp gives 28 px.
        float scale=context.getResources().getDisplayMetrics().scaledDensity;
        return sp*scale;
    }
    public static float convertPxToSp(Context context, float px){
        float scale=context.getResources().getDisplayMetrics().scaledDensity;
        return px/scale;
    }
    public static String sanitizeName(String name){
        return name.replaceAll("/","-");
    }

    //指定したインデックス２つ対象をの入れ替える
    public static<T> void swap(List<T> list,int index1,int index2){
        if(index1==index2) return;
        // Removing the higher index first keeps the lower index valid. Example: [a,b,c,d] with 1
        // and 3 becomes [a,c], then [a,d,c], then [a,d,c,b].
        int min = Math.min(index1,index2);
        int max = Math.max(index1,index2);
        T t1=list.get(min);
        T t2=list.get(max);
        // Removed by index: removing by value would take the first equal element instead.
        list.remove(max);
        list.remove(min);
        list.add(min,t2);
        list.add(max,t1);
    }
    //指定したインデックスの要素を別の位置に移動する
    public static<T> void move(List<T> list,int fromIndex,int toIndex){
        if(fromIndex==toIndex) return;
        T element = list.get(fromIndex);
        // Moving forward inserts one past the target before removing the source, so the element
        // ends at toIndex. Example: [a,b,c,d] from 0 to 2 gives [a,b,c,a,d], then [b,c,a,d].
        if(fromIndex<toIndex) {
            list.add(toIndex+1,element);
            list.remove(fromIndex);
        }else {
            list.remove(fromIndex);
            list.add(toIndex, element);
        }
    }
    /**
     * Shows at most the first two slash-separated parts on two lines. A part of 10 or more
     * characters is cut to 10 characters followed by "...", so a part of exactly 10 also gets the
     * ellipsis.
     */
    public static String convertForView(String title){
        String[] words=title.split("/");
        if(words.length==1) return title;
        else{
            if(words[0].length()>=10)
                words[0]=words[0].substring(0,10)+"...";
            if(words[1].length()>=10)
                words[1]=words[1].substring(0,10)+"...";

            return words[0]+"\n"+words[1];
        }
    }

    public static String insertNewLineEvery10Char(String s){
        if(s.length()<10) return s;
        StringBuilder modifiedString = new StringBuilder(s);

        int offset = 10;
        // A 25-character string gets newlines inserted at offsets 10 and 21, giving lines of 10,
        // 10 and 5. Exactly 10 characters gets no newline.
        while (modifiedString.length() > offset) {
            modifiedString = modifiedString.insert(offset, "\n");
            // 10 characters and the newline just inserted.
            offset += 11;
        }
        return modifiedString.toString();
    }

    public static int getPendingIntentFlag() {
        // From API level S on, a PendingIntent must state whether it is mutable, so FLAG_MUTABLE
        // is returned there; older levels get FLAG_UPDATE_CURRENT.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
            return PendingIntent.FLAG_MUTABLE;
        else
            return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
