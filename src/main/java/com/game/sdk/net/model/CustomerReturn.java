package com.game.sdk.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer service contacts. data is never null, so callers can add to it directly.
 */
public class CustomerReturn {
    private List<Customer> data = new ArrayList<>();

    public List<Customer> getData() {
        return data;
    }

    /**
     * One contact entry; type is e.g. "qq", "tel" or "qqgroup".
     */
    public static class Customer {
        private String type;
        private String name;
        private String value;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
