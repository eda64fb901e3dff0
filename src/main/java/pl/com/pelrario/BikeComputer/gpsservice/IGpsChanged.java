/*
 * Defines a Binder callback that carries one Bundle per location update. asInterface returns the
 * local Stub when the binder lives in this process, and otherwise wraps it in a Proxy. The Proxy
 * writes the interface token and a null-flagged bundle into a parcel and sends it one-way. The
 * receiving Stub's onTransact checks the token, rebuilds the bundle and calls onLocationChanged on
 * the implementation.
 */
package pl.com.pelrario.BikeComputer.gpsService;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

 public interface IGpsChanged extends android.os.IInterface {
     /** Local-side IPC implementation stub class. */
     public static abstract class Stub extends Binder implements IGpsChanged{
         /**
          * Both sides must use this same string, because Proxy writes it as the interface token
          * and enforceInterface rejects parcels whose token differs.
          */
         private static final String DESCRIPTOR = "pl.com.pelrario.BikeComputer.gpsService.IGpsChanged";

         /** Cast an IBinder object into an IGpsChanged interface,
          generating a proxy if needed.*/
         public static IGpsChanged asInterface(IBinder obj) {
             if ((obj==null)) {
                 return null;
             }
             // This finds the object only when the Stub constructor attached it in this process,
             // and then no marshalling happens at all.
             IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
             if (((iin!=null)&&(iin instanceof IGpsChanged))) {
                 return ((IGpsChanged)iin);
             }
             return new Proxy(obj);
         }

         /** Construct the stub and attach it to the interface. */
         public Stub() {
             this.attachInterface(this, DESCRIPTOR);
         }

         @Override
		public IBinder asBinder() {
            return this;
        }
         /**
          * The code alone selects the handler in onTransact, so it must match in Proxy and Stub.
          */
         static final int TRANSACTION_onLocationChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
         
         @Override
         public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
             switch (code) {
                 // Answers the standard Binder query for which interface this object implements.
                 case INTERFACE_TRANSACTION: {
                     reply.writeString(DESCRIPTOR);
                     return true;
                 }
                 case TRANSACTION_onLocationChanged: {
                     data.enforceInterface(DESCRIPTOR);
                     Bundle _arg0;
                     // A flag of 1 precedes the bundle that Proxy writes, 0 stands for null.
                     if ((0!=data.readInt())) {
                         _arg0 = Bundle.CREATOR.createFromParcel(data);
                     }
                     else {
                         _arg0 = null;
                     }
                     this.onLocationChanged(_arg0);
                     if ((_arg0!=null)) {
                         reply.writeInt(1);
                         _arg0.writeToParcel(reply, 1); //flag Parcelable.PARCELABLE_WRITE_RETURN_VALUE
                     }
                     else {
                         reply.writeInt(0);
                     }
                     return true;
                 }
             }
             // Codes not handled above go to Binder's default handling.
             return super.onTransact(code, data, reply, flags);
         }
         private static class Proxy implements IGpsChanged {
             private IBinder mRemote;
             Proxy(IBinder remote) {
                 mRemote = remote;
             }
             @Override
             public IBinder asBinder() {
                 return mRemote;
             }
             public String getInterfaceDescriptor() {
                 return DESCRIPTOR;
             }
             @Override
             public void onLocationChanged(Bundle msg) throws RemoteException {
                 Parcel _data = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken(DESCRIPTOR);
                     if ((msg!=null)) {
                         _data.writeInt(1);
                         msg.writeToParcel(_data, 0);
                     }
                     else {
                         _data.writeInt(0);
                     }
                     // With FLAG_ONEWAY and a null reply, the call returns without waiting for the
                     // receiver, so no result comes back here.
                     mRemote.transact(Stub.TRANSACTION_onLocationChanged, _data, null, IBinder.FLAG_ONEWAY);
                 }
                 finally {
                     // The parcel comes from a pool, so it is recycled even if transact throws.
                     _data.recycle();
                 }
             }
         }
         
     }
     public void onLocationChanged(Bundle msg) throws RemoteException;
 }
