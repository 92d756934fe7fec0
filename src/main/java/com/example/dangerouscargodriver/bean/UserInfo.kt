/*
 * Current-user reply, nested as user, then role, then company. Any level may be null, so readers
 * reach co_id through safe calls.
 */
package com.example.dangerouscargodriver.bean

/** 当前用户信息 */
class UserInfo(
    var user_id: Int? = null,
    var phone: String? = null,
    var name: String? = null,
    var roleInfo: RoleInfo? = null
) {
    class RoleInfo(var company: Company? = null)

    // isSettled == 1 表示已入驻
    class Company(var co_id: Int? = null, var co_name: String? = null, var isSettled: Int? = null)
}
