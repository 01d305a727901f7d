// Stand-in HR service data, the home screen: dashboard (shift, widgets, info penting), menu, settings, server check: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class HomeData
