/*
 * Defines a cross-process Binder interface for gallery lookups, group visibility and marker
 * binding, profile reporting and broadcast sharing. A caller turns an IBinder into the interface
 * with Stub.asInterface, which returns the local Stub when one is in the same process and
 * otherwise wraps the binder in Proxy. Proxy writes the interface token and then each argument,
 * sends the transaction code, and reads the exception status and then the result. Stub.onTransact
 * reads the same values in the same order and calls the real implementation. Nullable Parcelable
 * values travel behind a 1 or 0 presence int.
 */
package com.obvalin.beside.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * 
 * 类名: Beside2PrinofenProxy <br/>
 * 功能: 系统内部类. <br/>
 */
public interface Beside2PrinofenProxy extends IInterface {

  /**
   * 
   * getPersonalNewestImg: (获取个人最新相册). <br/>
   * 
   * @param max
   * @return
   * @throws RemoteException
   */
  public List<String> getPersonalNewestImg(int max) throws RemoteException;

  /**
   * 
   * getGroupNewestImg: (获取群组最新相册). <br/>
   * 
   * @param chatid
   * @return
   * @throws RemoteException
   */
  public List<String> getGroupNewestImg(String chatid) throws RemoteException;

  /**
   * 
   * getGroupVisual: (获取群组属性). <br/>
   * 
   * @param chatid
   * @return 0 公开,1 定位,2 私有
   * @throws RemoteException
   */
  public int getGroupVisual(String chatid) throws RemoteException;

  /**
   * 
   * setGroupVisual: (设置群组属性). <br/>
   * 
   * @param chatid
   * @param visual
   * @return 0 公开,1 定位,2 私有
   * @throws RemoteException
   */
  public int setGroupVisual(String chatid, int visual) throws RemoteException;

  /**
   * 
   * getGroupMarker: (获取群组行为). <br/>
   * 
   * @param chatid
   * @return
   * @throws RemoteException
   */
  public Marker getGroupMarker(String chatid) throws RemoteException;

  /**
   * 
   * bindGroupMarker: (绑定群组行为). <br/> 绑定群组行为
   * 
   * @param chatId
   * @param markerId
   * @param lat
   * @param longt
   * @return 0 成功, 49000属性不匹配
   * @throws android.os.RemoteException
   */
  public int bindGroupMarker(String chatId, long markerId, double lat, double longt)
      throws android.os.RemoteException;

  /**
   * 
   * informBeside: (上报飞信需要修改的信息). <br/>
   * 
   * @param nickname
   * @param avataruri
   * @return
   * @throws RemoteException
   */
  public int informBeside(String nickname, String avataruri) throws RemoteException;

  /**
   * Sends only the message id; the caller gets back no value, only any exception the remote side
   * reports.
   */
  public void showDetailBroadcast(String msgId) throws RemoteException;

  /**
   * 
   * updateGameCenterUnreadNoticeCount:(更新游戏中心未读公告). <br/>
   * 
   * @param count
   * @throws RemoteException
   */
  public void updateGameCenterUnreadNoticeCount(int count) throws RemoteException;

  /**
   * 
   * shareGameToBroadcast: (分享某款游戏). <br/>
   * 
   * @param msg
   * @throws RemoteException
   */
  public void shareGameToBroadcast(ShareMap msg) throws RemoteException;

  /**
   * 
   * shareToBroadcast: (通用分享到广播大厅). <br/>
   * 
   * @param msg
   * @throws RemoteException
   */
  public void shareToBroadcast(ShareMap msg) throws RemoteException;

  /**
   * Server side: a service subclasses Stub, implements the interface methods and hands the Stub
   * out as its IBinder; onTransact decodes each incoming call into one of those methods.
   */
  public static abstract class Stub extends Binder implements Beside2PrinofenProxy {

    /**
     * Token that every Proxy call writes first and every Stub case checks, so both processes must
     * hold the same string.
     */
    private static final String DESCRIPTOR = "com.obvalin.beside.model.Beside2PrinofenProxy";

    /**
     * Wire codes shared by Proxy and Stub; they start at 1, Binder's first user call code, and
     * renumbering one side alone would route calls to the wrong method.
     */
    static final int TRANSACTION_getPersonalNewestImg = 1;
    static final int TRANSACTION_getGroupNewestImg = 2;
    static final int TRANSACTION_getGroupVisual = 3;
    static final int TRANSACTION_setGroupVisual = 4;
    static final int TRANSACTION_getGroupMarker = 5;
    static final int TRANSACTION_bindGroupMarker = 6;
    static final int TRANSACTION_informBeside = 7;
    static final int TRANSACTION_showDetailBroadcast = 8;
    static final int TRANSACTION_updateGameCenterUnreadNoticeCount = 9;
    static final int TRANSACTION_shareGameToBroadcast = 10;
    static final int TRANSACTION_shareToBroadcast = 11;

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface can find it, which is
      // what lets asInterface skip the Proxy in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.obvalin.beside.model.Beside2PrinofenProxy interface,
     * generating a proxy if needed.
     */
    public static Beside2PrinofenProxy asInterface(IBinder obj) {
      // A null binder yields a null interface rather than a Proxy around nothing.
      if ((obj == null)) {
        return null;
      }
      // Non-null only when the binder lives in this process and had attachInterface called; the
      // instanceof check rejects a different type registered under this name.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof Beside2PrinofenProxy))) {
        return ((Beside2PrinofenProxy) iin);
      }
      // Remote binder: every call will go through Parcel marshalling and a blocking transact.
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Dispatches on the code the Proxy sent; each case must read arguments in exactly the order
      // the matching Proxy method wrote them.
      switch (code) {
        // System query for the interface name, answered without an interface token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getPersonalNewestImg: {
          // Reads the token the Proxy wrote and throws if it differs from DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          int _arg00 = data.readInt();
          List<String> _result1 = this.getPersonalNewestImg(_arg00);
          // The status header goes before the result because Proxy calls readException first and
          // only then reads the value.
          reply.writeNoException();
          // A null list is written as a null marker, which createStringArrayList on the Proxy side
          // turns back into null.
          reply.writeStringList(_result1);
          return true;
        }
        case TRANSACTION_getGroupNewestImg: {
          data.enforceInterface(DESCRIPTOR);
          String _arg01 = data.readString();
          List<String> _result2 = this.getGroupNewestImg(_arg01);
          reply.writeNoException();
          reply.writeStringList(_result2);
          return true;
        }
        case TRANSACTION_getGroupVisual: {
          data.enforceInterface(DESCRIPTOR);
          String _arg02 = data.readString();
          int _result3 = this.getGroupVisual(_arg02);
          reply.writeNoException();
          reply.writeInt(_result3);
          return true;
        }
        case TRANSACTION_setGroupVisual: {
          data.enforceInterface(DESCRIPTOR);
          String _arg03 = data.readString();
          // chatid is read before visual, the same order setGroupVisual writes them.
          int _arg11 = data.readInt();
          int _result4 = this.setGroupVisual(_arg03, _arg11);
          reply.writeNoException();
          reply.writeInt(_result4);
          return true;
        }
        case TRANSACTION_getGroupMarker: {
          data.enforceInterface(DESCRIPTOR);
          String _arg04 = data.readString();
          Marker _result5 = this.getGroupMarker(_arg04);
          reply.writeNoException();
          // Presence flag: 1 followed by the Marker's fields, or 0 alone for null; getGroupMarker
          // in Proxy reads this flag before deciding whether to build a Marker.
          if ((_result5 != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells Marker it is being written as a return value.
            _result5.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_bindGroupMarker: {
          data.enforceInterface(DESCRIPTOR);
          String _arg05 = data.readString();
          // Order is chatId, markerId as a long, then lat and longt as doubles; swapping the two
          // doubles would silently exchange the coordinates.
          long _arg12 = data.readLong();
          double _arg2 = data.readDouble();
          double _arg3 = data.readDouble();
          int _result6 = this.bindGroupMarker(_arg05, _arg12, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result6);
          return true;
        }
        case TRANSACTION_informBeside: {
          data.enforceInterface(DESCRIPTOR);
          String _arg06 = data.readString();
          String _arg13 = data.readString();
          int _result7 = this.informBeside(_arg06, _arg13);
          reply.writeNoException();
          reply.writeInt(_result7);
          return true;
        }
        case TRANSACTION_showDetailBroadcast: {
          data.enforceInterface(DESCRIPTOR);
          this.showDetailBroadcast(data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateGameCenterUnreadNoticeCount: {
          data.enforceInterface(DESCRIPTOR);
          this.updateGameCenterUnreadNoticeCount(data.readInt());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_shareGameToBroadcast: {
          data.enforceInterface(DESCRIPTOR);
          // Rebuilds the ShareMap only when the flag is non-zero, so a null sent by the caller
          // arrives as null.
          ShareMap msg = (0 != data.readInt()) ? ShareMap.CREATOR.createFromParcel(data) : null;
          this.shareGameToBroadcast(msg);
          reply.writeNoException();
          // After the call, the same ShareMap, with any changes the implementation made, is
          // written back behind a presence flag so the Proxy can copy those changes into the
          // caller's object.
          if (msg != null) {
              reply.writeInt(1);
              msg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
              reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_shareToBroadcast: {
          data.enforceInterface(DESCRIPTOR);
          // Same in-out handling as shareGameToBroadcast: read behind a flag, call, then echo the
          // possibly changed object back.
          ShareMap msg = (0 != data.readInt()) ? ShareMap.CREATOR.createFromParcel(data) : null;
          this.shareToBroadcast(msg);
          reply.writeNoException();
          if (msg != null) {
              reply.writeInt(1);
              msg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
              reply.writeInt(0);
          }
          return true;
        }
      }
      // Codes not handled above fall to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side used for binders in another process; it holds no state beyond the remote binder.
     */
    private static class Proxy implements Beside2PrinofenProxy {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Not part of the interface; returns the token this Proxy writes, matching what Stub checks.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public List<String> getPersonalNewestImg(int max) throws RemoteException {
        // Both Parcels come from the shared pool and are recycled in the finally block, whether
        // transact succeeds or throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          // The token must be the first thing written, because Stub's enforceInterface reads it
          // before any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(max);
          // Flags 0 makes this a two-way call: the thread blocks until the remote onTransact
          // returns and the reply is filled.
          mRemote.transact(Stub.TRANSACTION_getPersonalNewestImg, _data, _reply, 0);
          // Rethrows an exception the remote side recorded in the reply; it must run before the
          // result is read, because the status header comes first.
          _reply.readException();
          _result = _reply.createStringArrayList();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public List<String> getGroupNewestImg(String chatid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatid);
          mRemote.transact(Stub.TRANSACTION_getGroupNewestImg, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createStringArrayList();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getGroupVisual(String chatid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatid);
          mRemote.transact(Stub.TRANSACTION_getGroupVisual, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setGroupVisual(String chatid, int visual) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatid);
          _data.writeInt(visual);
          mRemote.transact(Stub.TRANSACTION_setGroupVisual, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public Marker getGroupMarker(String chatid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Marker _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatid);
          mRemote.transact(Stub.TRANSACTION_getGroupMarker, _data, _reply, 0);
          _reply.readException();
          // 0 means the remote side returned null, so no Marker fields follow in the reply.
          if ((0 != _reply.readInt())) {
            _result = Marker.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int bindGroupMarker(String chatId, long markerId, double lat, double longt)
          throws android.os.RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatId);
          // markerId, lat and longt are written in the order the Stub's bindGroupMarker case reads
          // them.
          _data.writeLong(markerId);
          _data.writeDouble(lat);
          _data.writeDouble(longt);
          mRemote.transact(Stub.TRANSACTION_bindGroupMarker, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int informBeside(String nickname, String avataruri) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(nickname);
          _data.writeString(avataruri);
          mRemote.transact(Stub.TRANSACTION_informBeside, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void showDetailBroadcast(String msgId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(msgId);
          mRemote.transact(Stub.TRANSACTION_showDetailBroadcast, _data, _reply, 0);
          // No result follows; this only surfaces a remote exception.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * 更新游戏中心未读公告 {@inheritDoc}
       */
      @Override
      public void updateGameCenterUnreadNoticeCount(int count) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(count);
          mRemote.transact(Stub.TRANSACTION_updateGameCenterUnreadNoticeCount, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * 分享某款游戏 {@inheritDoc}
       */
      @Override
      public void shareGameToBroadcast(ShareMap msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and the object's fields for a non-null msg, or 0 for null, matching the flag
          // the Stub reads before using CREATOR.
          if (msg != null) {
              _data.writeInt(1);
              msg.writeToParcel(_data, 0);
          } else {
              _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_shareGameToBroadcast, _data, _reply, 0);
          _reply.readException();
          // When the reply carries the object back, readFromParcel overwrites msg's fields in
          // place, so the caller sees what the remote implementation changed.
          if (0 != _reply.readInt()) {
              msg.readFromParcel(_reply);
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * 通用分享到广播大厅 {@inheritDoc}
       */
      @Override
      public void shareToBroadcast(ShareMap msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same in-out encoding as shareGameToBroadcast, under the shareToBroadcast code.
          if (msg != null) {
              _data.writeInt(1);
              msg.writeToParcel(_data, 0);
          } else {
              _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_shareToBroadcast, _data, _reply, 0);
          _reply.readException();
          if (0 != _reply.readInt()) {
              msg.readFromParcel(_reply);
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
