// Stand-in for StepView's step (com.baoyachi.stepview.bean.StepBean), not served by any registry:
// a step's name and state (1 completed, 0 current, -1 not reached).
package com.baoyachi.stepview.bean

class StepBean(var name: String?, var state: Int) {
    companion object {
        const val STEP_UNDO = -1
        const val STEP_CURRENT = 0
        const val STEP_COMPLETED = 1
    }
}
