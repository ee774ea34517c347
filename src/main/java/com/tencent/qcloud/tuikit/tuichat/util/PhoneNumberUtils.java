/*
 * Finds 11-digit numbers that start with 1 and a digit from 3 to 9 in free text, and turns them
 * into underlined, tappable spans that open the phone dialer. extractValidPhoneNumbers scans
 * twice: first with a pattern that allows a space or hyphen after the third and seventh digits,
 * then for plain 11-digit runs. Each hit is reduced to digits by cleanPhoneNumber, and the second
 * pass skips numbers already listed. setClickablePhoneNumbers finds each extracted number again in
 * the original text to place its spans. makePhoneCall validates the number again before starting
 * ACTION_DIAL.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码识别工具类
 * 用于在聊天消息中精确识别和处理电话号码
 */
public class PhoneNumberUtils {
    
    // 手机号码正则表达式：1[3-9]开头的11位数字，可能包含分隔符
    private static final Pattern CHINA_MOBILE_PATTERN = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Example: "138 0013-8000" matches, and cleanPhoneNumber turns it into 13800138000; because
     * the separators are optional, plain runs match too.
     */
    private static final Pattern PHONE_WITH_SEPARATORS = Pattern.compile("1[3-9]\\d[\\s-]?\\d{4}[\\s-]?\\d{4}");
    
    /**
     * 从文本中提取电话号码
     * @param text 包含电话号码的文本
     * @return 提取到的电话号码列表
     */
    public static List<String> extractValidPhoneNumbers(String text) {
        List<String> phoneNumbers = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return phoneNumbers;
        }
        
        // 首先匹配带分隔符的电话号码
        Matcher matcher = PHONE_WITH_SEPARATORS.matcher(text);
        while (matcher.find()) {
            // Each match is reduced to digits before validation, so the list holds digits only.
            String phone = cleanPhoneNumber(matcher.group());
            if (isValidPhoneNumber(phone)) {
                phoneNumbers.add(phone);
            }
        }
        
        // 然后匹配连续的11位数字
        matcher = CHINA_MOBILE_PATTERN.matcher(text);
        while (matcher.find()) {
            String phone = matcher.group();
            // Plain runs also match the optional-separator pattern, so here the contains check
            // mostly skips repeats from the first pass.
            if (isValidPhoneNumber(phone) && !phoneNumbers.contains(phone)) {
                phoneNumbers.add(phone);
            }
        }
        
        return phoneNumbers;
    }
    
    /**
     * 验证电话号码是否有效
     * @param phoneNumber 待验证的电话号码
     * @return 是否为有效的手机号码
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Null or empty input is invalid; formatted input is accepted because separators are
        // stripped first.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        
        // 清理电话号码，只保留数字
        String cleanNumber = cleanPhoneNumber(phoneNumber);
        
        // 检查长度
        if (cleanNumber.length() != 11) {
            return false;
        }
        
        // 检查是否符合大陆手机号码规则
        if (!cleanNumber.matches("^1[3-9]\\d{9}$")) {
            // Example: "139-1234-5678" cleans to 13912345678, which has 11 digits and starts with
            // 13, so it passes.
            return false;
        }
        
        // 排除明显的乱码（如包含字母、特殊字符等）
        if (cleanNumber.matches(".*[a-zA-Z].*")) {
            return false;
        }
        
        return true;
    }
    
    /**
     * 清理电话号码，移除所有非数字字符
     * @param phoneNumber 原始电话号码
     * @return 清理后的电话号码
     */
    public static String cleanPhoneNumber(String phoneNumber) {
        // Null becomes an empty string, so callers such as isValidPhoneNumber see length 0 instead
        // of failing.
        if (phoneNumber == null) {
            return "";
        }
        // Keeps only ASCII digits; for example, "+86 138" gives 86138.
        return phoneNumber.replaceAll("[^0-9]", "");
    }
    
    /**
     * 进行电话拨打
     * @param context 上下文
     * @param phoneNumber 电话号码
     */
    public static void makePhoneCall(Context context, String phoneNumber) {
        // Does nothing for a null context or a number that fails validation.
        if (context == null || !isValidPhoneNumber(phoneNumber)) {
            return;
        }
        
        try {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the dialer, such as no app handling tel: URIs, is printed and
            // swallowed.
            e.printStackTrace();
        }
    }
    
    /**
     * 设置文本中的电话号码为可点击
     * @param textView 目标TextView
     * @param text 要处理的文本
     */
    public static void setClickablePhoneNumbers(TextView textView, String text) {
        // Leaves the TextView untouched for a null view or empty text.
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        
        SpannableString spannableString = new SpannableString(text);
        List<String> phoneNumbers = extractValidPhoneNumbers(text);
        
        for (String phoneNumber : phoneNumbers) {
            // Only the first occurrence of each number in the text gets a span; a number written
            // with separators is found in its written form.
            int startIndex = -1;
            int endIndex = -1;
            // Matches are compared after cleaning, because extracted numbers hold digits only; the
            // loop stops at the first equal match.
            Matcher matcher = PHONE_WITH_SEPARATORS.matcher(text);
            while (startIndex == -1 && matcher.find()) {
                if (cleanPhoneNumber(matcher.group()).equals(phoneNumber)) {
                    startIndex = matcher.start();
                    endIndex = matcher.end();
                }
            }
            if (startIndex != -1) {
                
                // 这里可以设置点击事件或其他样式
                // 为了简化，我们只是进行下划线样式标识
                spannableString.setSpan(
                    new UnderlineSpan(),
                    startIndex, endIndex,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                
                // 设置点击事件
                String finalPhone = cleanPhoneNumber(phoneNumber);
                // Each number's own span dials it; a tap elsewhere dials nothing.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // Dials the cleaned digits using the context of the tapped view.
                        makePhoneCall(v.getContext(), finalPhone);
                    }
                }, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        textView.setText(spannableString);
        // LinkMovementMethod is needed for ClickableSpan taps to arrive; without it the spans are
        // only underlined.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
