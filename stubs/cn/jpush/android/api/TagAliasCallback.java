// Stand-in for the JPush push SDK's alias callback (the SDK is not served at a version with this API):
// told the result code of setAliasAndTags (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
