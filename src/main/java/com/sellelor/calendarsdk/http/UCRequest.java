/*
 * Abstract base for one HTTP request. It holds the target URL, the method name, a parameter-type
 * code (0 form, 1 JSON) and a resend counter. Subclasses supply the encoded parameter string and
 * the concrete HttpUriRequest, and this class derives the request URL, the body bytes and the
 * retry decision from them.
 */
package com.sellelor.calendarsdk.http;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * UC请求基类
 *
 */
public abstract class UCRequest
{
  protected final static String TAG = UCRequest.class.getSimpleName();

  public final static String HTTP_METHOD_POST = "POST";

  public final static String HTTP_METHOD_GET = "GET";

  protected String url;

  protected String method;   //POST/GET

  protected int paramType;

  protected int resendTimes;

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * @return the method
   */
  public String getMethod()
  {
    return method;
  }

  /**
   * @param method
   *          the method to set
   */
  public void setMethod(String method)
  {
    this.method = method;
  }

  public int getParamType()
  {
    return paramType;
  }

  public void setParamType(int paramType)
  {
    this.paramType = paramType;
  }

  public int getResendTimes()
  {
    return resendTimes;
  }

  public void increatResendTimes()
  {
    ++resendTimes;
  }

  @Override
  public String toString()
  {
    return "UCRequest [url=" + url + ", method=" + method + ", paramType=" + paramType + ", resendTimes=" +
        resendTimes + "]";
  }

  /**
   * A null parameter string yields an empty array rather than null. getBytes() uses the platform
   * default charset.
   */
  public byte[] getParameterBytes()
  {
    byte[] params;
    String paramStr = getParamsStr();
    if (null != paramStr) {
      params = paramStr.getBytes();
    } else {
      params = new byte[0];
    }
    return params;
  }

  public boolean isPostMethod()
  {
    // The comparison ignores case, so "post" also counts, while a null method counts as not POST.
    return HTTP_METHOD_POST.equalsIgnoreCase(method);
  }

  public boolean canRetry()
  {
    // The counter starts at 0 and only increatResendTimes raises it, so this allows three resends
    // before returning false.
    return resendTimes < 3;
  }

  public URL getURL()
      throws MalformedURLException
  {
    if (isPostMethod()) {
      return new URL(getUrl());
    } else {
      return new URL(getUrl() + "?" + getParamsStr());
    }
  }

  public boolean isFormParamType()
  {
    return 0 == paramType;
  }

  public boolean isJSONParamType()
  {
    return 1 == paramType;
  }

  public abstract HttpUriRequest getHttpRequest();

  public abstract String getParamsStr();

  public abstract boolean containsParam(String name);

  public abstract void setCommonParams();

  public abstract void clearSessionParam();

}
