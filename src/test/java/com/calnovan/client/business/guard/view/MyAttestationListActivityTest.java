/*
 * Checks that the certification list reached from the door screen shows each of user 10001's rooms
 * with the user's role in that room, in order.
 */
package com.calnovan.client.business.guard.view;

import static org.junit.Assert.assertTrue;

import com.calnovan.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAttestationListActivityTest extends DoorTest {

    @Test
    public void myCertificationsShowEachRoomWithMyRole() throws Exception {
        GuardIndexActivity guard = guardIndex();
        guard.findViewById(R.id.tv_my_attestation).performClick();
        MyAttestationListActivity list = next(guard, MyAttestationListActivity.class).get();
        // The list is built from a server reply, so the test waits until the last role appears
        // before checking the whole joined text.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("我是家人"));
        assertTrue(texts(list.getWindow().getDecorView()).contains(
                "我是房主 | 翠苑一区3号楼2单元  501室 | 我是家人 | 翠苑一区5号楼1单元  302室"));
    }
}
