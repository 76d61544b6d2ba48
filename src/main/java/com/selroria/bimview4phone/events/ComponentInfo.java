package com.selroria.bimview4phone.events;

import java.io.Serializable;

/**
 * A component picked from a QR code: its project, floor and handle (handed to the component detail screen).
 */
public class ComponentInfo implements Serializable {
    public long ppid;
    public String floor;
    public String handle;
}
