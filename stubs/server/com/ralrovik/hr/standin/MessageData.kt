// Stand-in HR service data, messages, news, info penting, calendar and PKB: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class MessageData
