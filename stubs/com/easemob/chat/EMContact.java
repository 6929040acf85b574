// Stand-in for the Easemob chat SDK's com.easemob.chat.EMContact: something one can chat with; a
// group (EMGroup) is one.
package com.easemob.chat;

public class EMContact {
    EMContact() {
    }
}
