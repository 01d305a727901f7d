// Stand-in HR service data, innovation proposals: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class InnovationData
