package com.obvalin.beside.chatroom.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomDiscusses;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.prinofen.Prinofen2BesideProxyService;
import com.obvalin.beside.utils.prinofen.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Joining a room logs in to the message platform; while its service is not bound the join fails
 * (the room's listener hears it) instead of throwing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomLoginTest {

    @Test
    public void joiningWithoutThePlatformFails() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound connection no binder unless it is told which service answers.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.prinofen.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Prinofen2BesideProxyService.class),
                Robolectric.buildService(Prinofen2BesideProxyService.class).create().get().onBind(null));
        Account.init(app);
        ChatRoomManager manager = BesideEngine.getEngine(app)
                .getManager(ChatRoomManager.class);
        final ArrayList<Object> failures = new ArrayList<Object>();
        manager.setListener((ChatRoomManager.OnChatEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ChatRoomManager.OnChatEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onLoginFailed")) {
                            failures.add(args[0]);
                        }
                        return null;
                    }
                }));
        manager.doJoinChatRoomSuccess("room", "token", new ArrayList<ChatRoomMember>(),
                Collections.<ChatroomDiscusses>emptyList());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.<Object>singletonList(-1), failures);
    }
}
