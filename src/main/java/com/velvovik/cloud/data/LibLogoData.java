/*
 * Holds a library logo's url, description and value, built from a JSON object or given directly.
 * It exposes the url as a library-type image for image loading.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.ImageLoadAble;

import org.json.JSONObject;

public class LibLogoData extends BaseData implements ImageLoadAble
{
    private String url;
    private String description;
    private String value;
    private static final String KEY_URL = "url";
    private static final String KEY_DESC = "description";
    private static final String KEY_VALUE = "value";

    public LibLogoData(String url, String description, String value)
    {
        this.url = url;
        this.value  = value;
        this.description = description;
    }//end constructor

    public LibLogoData()
    {

    }//end constructor

    /**
     * Returns null for null input. Missing keys become "" through optString.
     */
    public static LibLogoData create(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }//end if
        LibLogoData data = new LibLogoData();
        data.setUrl(jsonObject.optString(KEY_URL));
        data.setDescription(jsonObject.optString(KEY_DESC));
        data.setValue(jsonObject.optString(KEY_VALUE));

        return data;
    }//end method

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public ImageType getAvatarType()
    {
        return ImageType.LIBRARY;
    }

    @Override
    public String getAvatarUrl()
    {
        // Image loaders get the stored url as it is, which is "" when the JSON had no "url".
        return getUrl();
    }
}
