/*
 * Requests device IDs from the MSA SDK through MdidSdkHelper.InitSdk, with this object as the
 * listener. OnSupport passes only the OAID on to the AppIdsUpdater given at construction.
 */
package com.torvolio.ad.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater listener;
    public MiitHelper(AppIdsUpdater _listener){
        listener = _listener;
    }
    private int CallFromReflect(Context context) {
        return  MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        // With a null supplier the AppIdsUpdater is never called.
        if (_supplier == null) {
            return;
        }

        try {

            String oaId = _supplier.getOAID();
            String vaId = _supplier.getVAID();
            String aaId = _supplier.getAAID();
            String msg = "support: " + (isSupport ? "true" : "false")
                    + "\n" + "OAID: " + oaId + "\n" + "VAID: " + vaId + "\n" + "AAID: " + aaId + "\n";

            if (listener!= null) {
                // The OAID is passed as the SDK returned it, which may be null or empty.
                listener.OnIdsAvalid(oaId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getDeviceIds(Context cxt) {
        long start = System.currentTimeMillis();

        // InitSdk's return code is not kept, so results arrive only through OnSupport.
        CallFromReflect(cxt);

        long cost = System.currentTimeMillis() - start;
    }

    public interface AppIdsUpdater{
        void OnIdsAvalid(String ids);
    }


}
