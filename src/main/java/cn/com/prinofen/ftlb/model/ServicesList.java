/*
 * Tracks, by service id, whether each known service is subscribed and what state it is in. The
 * constructor fills the table once from a fixed id list. Later calls change only entries that
 * already exist, and the setters ignore ids outside the list.
 */
package cn.com.prinofen.ftlb.model;

import java.util.Hashtable;

public class ServicesList {
    public static final int SERVICE_STATE_DISABLE = -1;
    public static final int SERVICE_STATE_ENABLE = 1;
    public static final int SERVICE_STATE_REGISTER_DISABLE = 0;

    /**
     * The first two ids start subscribed and enabled. The rest start unsubscribed and disabled.
     */
    private static final String[] ids = {"Imps", "0", "FriendMatching", "7","50","51","52"};

    private Hashtable services;

    public ServicesList() {
        services = new Hashtable();

        for (int i = 0; i < ids.length; i++) {
            Service temp = new Service();
            temp.setId(ids[i]);
            if (i == 0 || i == 1) {
                temp.setSubscriber(true);
                temp.setState(SERVICE_STATE_ENABLE);
            }
            services.put(temp.getId(), temp);
        }
    }

    public int getserviceState(String serID) {
        Service service =  (Service)services.get(serID);
        // An unknown id reports SERVICE_STATE_ENABLE here, while isSubscriber reports false for
        // the same id.
        return service != null ? service.getState() : SERVICE_STATE_ENABLE;
    }

    /**
     * Any int is accepted; it is not checked against the three state constants.
     */
    public void setServiceState(String id, int state) {
        Service service = (Service) services.get(id);
        if (service != null) {
            service.setState(state);
        }
    }

    public void unSubscriberService(String id) {
        Service service =  (Service)services.get(id);
        if(service != null) {
            service.setSubscriber(false);
        }
    }

    public void subscriberService(String id) {
        Service service = (Service) services.get(id);
        if(service != null) {
            service.setSubscriber(true);
        }
    }

    public boolean isSubscriber(String id) {
        Service service = (Service) services.get(id);
        return  service != null ? service.isSubscriber() : false;
    }

    private class Service {
        private String id;
        /**
         * Defaults to disabled, so a service whose state is never set reads as -1.
         */
        private int state = SERVICE_STATE_DISABLE;
        private boolean isSubscriber = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isSubscriber() {
            return isSubscriber;
        }

        public void setSubscriber(boolean subscriber) {
            isSubscriber = subscriber;
        }
    }
}
