// Stand-in for JPush's TagAliasCallback (push service SDK, not served for Android): told the result of setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
