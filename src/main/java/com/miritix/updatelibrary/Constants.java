/*
 * Default Weibo authorization settings used by the two-argument MWeiboShare.initInApplication: the
 * OAuth redirect page and a comma-separated list of requested scopes.
 */
package com.miritix.updatelibrary;

public interface Constants {

    /**
     * 微博授权回调页。
     */
    String REDIRECT_URL = "http://www.sina.com";

    /**
     * OAuth2.0 授权接口的 Scope 参数，多个权限用逗号分隔。
     */
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
