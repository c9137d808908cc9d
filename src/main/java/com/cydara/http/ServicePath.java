/*
 * Holds, as a lazily created singleton, one list of base URLs per numeric service key, so callers
 * ask getPaths for a key and get the live list for that service. The constructor fills every group
 * except the user-operation one, which getPaths fills with four defaults whenever it is found null
 * or empty. The setters change groups at run time in three ways: sharing the caller's list,
 * copying it, or refilling the existing list in place.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePath {


    /**
     * These are the keys into allPath, and getPaths returns null for any int that has no entry.
     */
    public static final int CLOUD_LINKS_SERVICE = 0;//用户操作接口
    public static final int DOORBELL_LINKS_SERVICE = 1;//保留接口
    public static final int IMAGE_LINKS_SERVICE = 2;//保留接口
    public static final int DEVICE_LOCATION_SERVICE = 3;//保留接口
    public static final int DEVICE_VERSION_UPDATE_INFO = 4;//保留接口
    public static final int APP_UPDATE = 5;//app检查更新
    public static final int ADDEDVALUE_SERVICE = 6;//增值服务
    public static final int TEST_PAHT = 7;//测试环境


    /**
     * 增值服务API
     */
    public static final String VAS_BASEPATH  = "https://vas.hub-one.example:10443/";

    /**
     * Lists are stored by reference, so changing a field list that is still mapped here changes
     * what getPaths hands out, and callers receive the same list object, not a copy.
     */
    private Map<Integer, List<String>> allPath = new HashMap<>();
    private List<String> cloud_links_Service = new ArrayList<>();
    private List<String> doorbell_links_Service = new ArrayList<>();
    private List<String> image_links_Service = new ArrayList<>();
    private List<String> device_location_service = new ArrayList<>();
    private List<String> device_version_update_info = new ArrayList<>();
    private List<String> app_update = new ArrayList<>();
    private List<String> tests = new ArrayList<>();//调试阶段
    private List<String> addedvalue_service_list = new ArrayList<>();//增值服务

    private static ServicePath path = null;


    /**
     * 服务器路由规则
     */
    private ServicePath() {
        doorbell_links_Service.add("http://bell.hub-two.example/");
        allPath.put(DOORBELL_LINKS_SERVICE, doorbell_links_Service);

        image_links_Service.add("http://res.hub-two.example/");
        allPath.put(IMAGE_LINKS_SERVICE, image_links_Service);

        device_location_service.add("http://collect.hub-three.example/");
        allPath.put(DEVICE_LOCATION_SERVICE, device_location_service);

        device_version_update_info.add("http://update.hub-one.example/");
        allPath.put(DEVICE_VERSION_UPDATE_INFO, device_version_update_info);

        app_update.add("http://update.hub-one.example/");
        allPath.put(APP_UPDATE, app_update);


        //添加增值服务的路径
        addedvalue_service_list.add(VAS_BASEPATH);
        allPath.put(ADDEDVALUE_SERVICE, addedvalue_service_list);

        tests.add("http://203.0.113.10:8091/");
        allPath.put(TEST_PAHT, tests);
    }
    /**
     * Creates the instance on the first call, without locking, and every later call returns that
     * same object.
     */
    public static ServicePath getInstance() {
        if (path == null) {
            path = new ServicePath();
        }
        return path;
    }

    /**
     * Empties the old list before swapping in the caller's list, which is stored without copying;
     * passing null leaves the group null until the next getPaths call refills it.
     */
    public void setCloud_links_Service(List<String> cloud_links_Service) {
        if (this.cloud_links_Service != null && this.cloud_links_Service.size() > 0) {
            this.cloud_links_Service.clear();
        }
        this.cloud_links_Service = cloud_links_Service;
        allPath.put(CLOUD_LINKS_SERVICE, this.cloud_links_Service);
    }

    /**
     * Points one group of endpoints at other hosts.
     */
    public void setPaths(int type, List<String> list) {
        // The argument is copied so later changes by the caller do not leak in; only the
        // user-operation key also updates the field that getPaths checks for emptiness.
        List<String> copy = new ArrayList<>(list);
        if (type == CLOUD_LINKS_SERVICE) {
            cloud_links_Service = copy;
        }
        allPath.put(type, copy);
    }

    public void setVasSrvice(List<String> list){
        // Refills the existing list in place rather than replacing it, so references handed out
        // earlier see the new addresses.
        this.addedvalue_service_list.clear();
        this.addedvalue_service_list.addAll(list);
        allPath.put(ADDEDVALUE_SERVICE,this.addedvalue_service_list);
   }

    /**
     * 用户操作接口地址为空时，填入默认地址
     */
    public List<String> getPaths(int type) {
        // This check runs on every call, whatever type is asked for; for example, after
        // setPaths(CLOUD_LINKS_SERVICE, emptyList) the next call adds the four defaults to that
        // copy.
        if (cloud_links_Service == null || cloud_links_Service.size() == 0) {
            if (cloud_links_Service == null) {
                cloud_links_Service = new ArrayList<>();
            }
            cloud_links_Service.add("https://api1.hub-one.example/");
            cloud_links_Service.add("https://api2.hub-one.example/");
            cloud_links_Service.add("https://api3.hub-three.example/");
            cloud_links_Service.add("https://api4.hub-three.example/");

            allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
        }
        return allPath.get(type);
    }
}
