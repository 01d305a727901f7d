// Stand-in HR service data, self health check and medical check-up (MCU): seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class HealthData
