package com.bridavio.mobile.affairstandardprocessor.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bridavio.mobile.affairstandardprocessor.model.SPStaffModel;

class SPEventPersonalHandleAcitvity$initDispatchHandler$1
        implements AdapterView.OnItemSelectedListener {
    final SPEventPersonalHandleAcitvity.initDispatchHandler handler;

    @Override
    public void onItemSelected(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {

        // On each selection, writes the chosen staff's user id and name to static fields of
        // SPEventPersonalHandleAcitvity. The position indexes handler.staffModelList directly, so
        // the list must stay in the adapter's order.
        SPEventPersonalHandleAcitvity.dispatchedId = ((SPStaffModel) handler.staffModelList.get(position)).getUserId();
        SPEventPersonalHandleAcitvity.dispatchedName = ((SPStaffModel) handler.staffModelList.get(position)).getName();
    }

    /**
     * Losing the selection keeps the last id and name.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    SPEventPersonalHandleAcitvity$initDispatchHandler$1(SPEventPersonalHandleAcitvity.initDispatchHandler handler) {
        this.handler = handler;
    }
}
