// Stand-in HR service data, e-vouchers: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class VoucherData
