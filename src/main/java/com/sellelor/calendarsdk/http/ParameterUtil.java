/*
 * Turns request parameters into strings. format builds a URL-encoded form or query string from
 * name-value pairs. The two getParamsStr overloads build log text that leaves out every parameter
 * whose name contains "password", as decided by isPrivateInfomation. The contains overloads check
 * whether a key is present in a pair list or a JSONObject. All members are static with no shared
 * state, and the constructor is private.
 */
package com.sellelor.calendarsdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL参数工具类
 */

public class ParameterUtil
{
    private static final String TAG = "ParameterUtil";

    /**
     * 名值对分隔符
     */
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * 不同参数之间的分隔符
     */
    private static final String PARAMETER_SEPARATOR = "&";

    /**
     * private constructor
     */
    private ParameterUtil()
    {
    }
 
    /**
     * 将参数名称/值对列表转换成格式参数值对字符串
     *
     * @param parameters 参数名称列表
     * @param charset 参数编码方式
     * @return 格式化后的字符串
     */
    public static String format(final Iterable<? extends NameValuePair> parameters, final String charset)
    {
        final StringBuilder result = new StringBuilder();

        // Each name and value is encoded on its own, and '&' goes before every pair except the
        // first, so there is no leading or trailing separator: [("a","1"),("b",null)] gives
        // "a=1&b".
        for (final NameValuePair parameter : parameters)
        {
            final String encodedName = encodeFormFields(parameter.getName(), charset);
            final String encodedValue = encodeFormFields(parameter.getValue(), charset);

            if (result.length() > 0)
            {
                result.append(PARAMETER_SEPARATOR);
            }

            result.append(encodedName);

            // A null value leaves the bare name with no '='.
            if (encodedValue != null)
            {
                result.append(NAME_VALUE_SEPARATOR);
                result.append(encodedValue);
            }
        }

        return result.toString();
    }

    /**
     * 对参数的名称和值进行编码
     *
     * @param content 参数的名称或值
     * @param charset 编码方式
     * @return 编码后的字符串
     */
    private static String encodeFormFields(final String content, final String charset)
    {
        String encoded = null;

        try
        {
            // A null charset falls back to UTF-8. URLEncoder turns spaces into '+' and escapes
            // reserved characters, so "a b&c" becomes "a+b%26c".
            encoded = (content == null ? null : URLEncoder.encode(content,
                    charset == null ? "UTF-8" : charset));
        }
        catch (UnsupportedEncodingException ex)
        {
            // Reached only for a non-null content whose charset name is unsupported. The
            // one-argument encode then uses the platform default encoding.
            encoded = URLEncoder.encode(content);
        }
        return encoded;
    }

    /**
     * 判断是否是敏感信息
     *
     * @param paramName 参数关键字
     * @return 如果是敏感信息，就返回true，否则返回false
     */
    public static boolean isPrivateInfomation(String paramName)
    {
        if (paramName == null)
        {
            return false;
        }

        // The match is a case-sensitive substring test: "newpassword" gives true, "Password" gives
        // false.
        return paramName.contains("password");
    }

    /**
     * 获取参数表的字符串
     *
     * @param params 参数列表
     * @return 对应参数表的字符串形式
     */
    public static String getParamsStr(List<NameValuePair> params)
    {
        if (params == null)
        {
            return "";
        }

        // 判断参数中是否有用户密码，此时不需要记录密码
        StringBuilder sb = new StringBuilder();
        // Values are written unencoded, and '&' follows every kept pair:
        // [("user","x"),("password","y")] gives "user=x&".
        for (NameValuePair param : params)
        {
            if (!isPrivateInfomation(param.getName()))
            {
                sb.append(param.getName()).append('=').append(param.getValue());
                sb.append('&');
            }
        }

        return sb.toString();
    }

    /**
     * 判断参数中是否包含指定的关键字
     *
     * @param params    参数列表
     * @param targetKey 需要判断的目标键
     *
     * @return 如果包含目标键，就返回true，否则返回false
     */
    public static boolean contains(List<NameValuePair> params, String targetKey)
    {
        boolean result = false;

        if (params != null)
        {
            for (NameValuePair param : params)
            {
                // The names are compared without regard to case, and targetKey must be non-null.
                if (targetKey.equalsIgnoreCase(param.getName()))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 判断参数中是否包含指定的关键字
     *
     * @param params    参数列表
     * @param targetKey 需要判断的目标键
     *
     * @return 如果有目标键，就返回true，否则返回false
     */
    public static boolean contains(JSONObject params, String targetKey)
    {
        // Unlike the list overload, JSONObject.has matches the key case-sensitively.
        return params == null ? false : params.has(targetKey);
    }

    /**
     * 获取参数表的字符串
     *
     * @param params 参数列表
     * @return 对应参数表的字符串形式
     */
    public static String getParamsStr(JSONObject params)
    {
        if (params == null)
        {
            return "";
        }

        // 判断参数中是否有用户密码，此时不需要记录密码
        JSONObject copy = new JSONObject();
        // Kept keys are copied into a new object, so the caller's JSONObject is left unchanged and
        // the result is JSON text.
        Iterator<?> keys = params.keys();
        while (keys.hasNext())
        {
            String key = String.valueOf(keys.next());
            if (!isPrivateInfomation(key))
            {
                try
                {
                    // If put rejects a value, only that key is skipped and the copy goes on.
                    copy.put(key, params.opt(key));
                }
                catch (JSONException e)
                {
                    // 无法记录的值直接跳过
                }
            }
        }

        return copy.toString();
    }
}
