// Stand-in HR service data, log-in and account: lockout, PIN, security code, change and forgot password, unlock: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class AccountData
