/*
 * A place picked for a patrol record: a name and address are given at construction, and
 * coordinates and two flags are set afterwards.
 */
package com.selroria.bimview4phone.events;

import java.io.Serializable;

/**
 * A place picked for a patrol record.
 */
public class PatrolLocationEntity {

    public static class LocationInfo implements Serializable {
        public String locationName;
        public String addressName;
        public Double latitude;
        public Double longitude;
        public boolean isHead;
        public boolean isChecked;

        /**
         * Coordinates stay null and both flags false until assigned.
         */
        public LocationInfo(String locationName, String addressName) {
            this.locationName = locationName;
            this.addressName = addressName;
        }
    }
}
