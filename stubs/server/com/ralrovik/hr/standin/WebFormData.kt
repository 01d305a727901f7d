// Stand-in HR service data, the portal's web forms: the tokens and pages the WebView screens load: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class WebFormData
