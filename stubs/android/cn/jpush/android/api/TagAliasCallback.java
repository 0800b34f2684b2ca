// Stand-in for the JPush Android SDK's cn.jpush.android.api.TagAliasCallback, which no registry
// serves.
package cn.jpush.android.api;

import java.util.Set;

/** Answer to {@link JPushInterface#setAliasAndTags}; code 0 means success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
