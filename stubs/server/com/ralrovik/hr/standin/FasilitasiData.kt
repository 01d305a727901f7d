// Stand-in HR service data, Fasilitasi facility loans (KPSM / FSM / COP): seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class FasilitasiData
