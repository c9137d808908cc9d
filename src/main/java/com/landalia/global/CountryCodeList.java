/*
 * Builds the list of every region libphonenumber supports, once and lazily, with each region's
 * calling code and its name in the default locale, then sorts it. All lookups scan that one list.
 * getAll hands out the list itself, so a caller's changes show in every later lookup.
 */
package com.landalia.global;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.landalia.entity.CountryCode;
import com.landalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The countries with their dialling codes (from libphonenumber), named in the phone's language and
 * sorted by name.
 */
public class CountryCodeList {
    private static CountryCodeList instance;
    private final List<CountryCode.CountryCodeBean> all = new ArrayList<>();

    public static synchronized CountryCodeList getInstance() {
        // The method is synchronized, so two first calls cannot build two lists.
        if (instance == null) {
            instance = new CountryCodeList();
        }
        return instance;
    }

    private CountryCodeList() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) {
            CountryCode.CountryCodeBean bean = new CountryCode.CountryCodeBean();
            bean.setCountry(region);
            bean.setCountryCode(String.valueOf(util.getCountryCodeForRegion(region)));
            // An empty language with a region gives a Locale whose country name is in the default
            // locale; for example, "DE" shows as "Germany" on an English phone.
            bean.setCountryName(new Locale("", region).getDisplayCountry());
            all.add(bean);
        }
        // The order is whatever CountryCodeBean's own comparison defines; the first-match lookups
        // below depend on it.
        Collections.sort(all);
    }

    public List<CountryCode.CountryCodeBean> getAll() {
        return all;
    }

    /**
     * The countries whose numbers can register by SMS.
     */
    public List<CountryCode.CountryCodeBean> getSupportPhoneRegisterList() {
        List<CountryCode.CountryCodeBean> list = new ArrayList<>();
        for (CountryCode.CountryCodeBean bean : all) {
            // Builds a new list on each call from the sorted list, so the filtered result keeps
            // the same order.
            if (Utils.isSupportPhoneRegister(bean.getCountryCode())) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * By the two-letter country, e.g. "AD"; null when unknown.
     */
    public CountryCode.CountryCodeBean getCountryCodeInfo(String countryShorthand) {
        for (CountryCode.CountryCodeBean bean : all) {
            // Case is ignored, so "ad" finds the same entry as "AD".
            if (bean.getCountry().equalsIgnoreCase(countryShorthand)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The first country with this dialling code; null when none has it.
     */
    public CountryCode.CountryCodeBean getCountryCodeInfoByCode(String code) {
        for (CountryCode.CountryCodeBean bean : all) {
            // Several regions share a code, for example "1" for the US and Canada. The first one
            // in sorted order is returned.
            if (bean.getCountryCode().equals(code)) {
                return bean;
            }
        }
        return null;
    }
}
