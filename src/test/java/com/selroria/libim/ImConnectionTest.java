/*
 * Logs in, then polls the shared org cache for up to 200 pauses until the named branch office has
 * users, and checks its first user's real name.
 */
package com.selroria.libim;

import static com.selroria.testsupport.AppDriver.pause;
import static org.junit.Assert.assertEquals;

import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imstate.EntpOrgCache;

/** The IM connection home starts after login (person_co.md 32): the enterprise's org tree with its users comes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest extends StandInTest {

    @Test
    public void homeLoadsTheEnterprisesOrgUsers() {
        AppDriver.logIn(server);
        String found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            pause();
            // The cache is filled in the background, so it is read under its own lock.
            synchronized (EntpOrgCache.INSTANCE.epOrgUsers) {
                for (OrganizationEntity.EntpOrgInfo org : EntpOrgCache.INSTANCE.epOrgUsers)
                    if ("华东分公司".equals(org.name) && !org.users.isEmpty()) found = org.users.get(0).realName;
            }
        }
        assertEquals("李四", found);
    }
}
