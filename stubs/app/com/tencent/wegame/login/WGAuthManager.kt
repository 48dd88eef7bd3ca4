// Stand-in for the sign-in service: the signed-in user is the setting wegame.user_id (a system
// property), 10001 by default.
package com.tencent.wegame.login

object WGAuthManager {
    fun getUserId(): String = System.getProperty("wegame.user_id") ?: "10001"
}
