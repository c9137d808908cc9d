/*
 * Picks the next server base path for a caller that retries across several servers, remembering
 * which paths it has already handed out. getNextPath reloads the full list for mark from
 * ServicePath and applies one of two strategies chosen by getType. After a failed attempt, the
 * caller calls addRunedPath to move the current path into the tried set, then asks again. When the
 * candidates run out, it returns null and clears the tried set, so the next call starts a new
 * round.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServiceHub {
    public static final int GS_ORDINARY = 0;//普通选择
    public static final int GS_LESS_AND_EQUAL_FOUR = 1;//地址4选一

    private String CurrenBasePath;

    /**
     * Paths recorded by addRunedPath; the list can hold repeats, because the subset strategies
     * hand tried paths out again.
     */
    private List<String> runedPaths = new ArrayList<>();
    private List<String> httpPaths = new ArrayList<>();
    private String language;
    /**
     * Only the low byte is read; bits 8, 4, 2 and 1 enable the paths at index 0, 1, 2 and 3.
     */
    private int serviceCount;
    private int mark;
    private Random random = new Random();
    /**
     * Alternation flag used by chooseTwoPath once both of its paths are tried.
     */
    private boolean isChooseOne = false;
    private int getType;

    public ServiceHub(int mark, String language) {
        this.mark = mark;
        this.language = language;
    }

    public ServiceHub(int mark, String language, int getType, int serviceCount) {
        this.mark = mark;
        this.language = language;
        this.getType = getType;
        this.serviceCount = serviceCount;
    }

    public String getLanguage() {
        return language;
    }

    public int getMark() {
        return mark;
    }

    public String getNextPath() {
        // The list is refilled on every call, so the index-based removals below always count from
        // the ServicePath order.
        httpPaths.clear();
        // Any other getType leaves CurrenBasePath as it was, and that value is returned.
        if (getType == GS_ORDINARY) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceOrdinary();
        } else if (getType == GS_LESS_AND_EQUAL_FOUR) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceLessAndEqualFour();
        }
        return CurrenBasePath;
    }

    private String getServiceOrdinary() {
        httpPaths.removeAll(runedPaths);
        String basePath = null;
        if (httpPaths.size() == 0) {
            // Every path has been tried, so this starts a new round and returns null, which
            // getNextPath then stores over this empty string.
            runedPaths.clear();
            CurrenBasePath = "";
            basePath = null;
        } else {
            // language must not be null. Example: [A,B,C,D] with A tried leaves [B,C,D], so zh-CN
            // gets B and any other language gets D. With all four untried, zh-CN gets A or B at
            // random, and other languages get C or D.
            if (language.equals("zh-CN")) {
                if (httpPaths.size() == 4) {
                    basePath = httpPaths.get(random.nextInt(2));
                } else {
                    basePath = httpPaths.get(0);
                }
            } else {
                if (httpPaths.size() == 4) {
                    basePath = httpPaths.get(random.nextInt(2) + 2);
                } else {
                    basePath = httpPaths.get(httpPaths.size() - 1);
                }
            }
        }
        return basePath;
    }

    //小于等于4个地址的判断
    private String getServiceLessAndEqualFour() {
        String basePath = null;
        if (httpPaths.size() == 0 && runedPaths.size() == 0) {
            basePath = null;
        } else if (runedPaths.size() == 4) {
            runedPaths.clear();
            CurrenBasePath = "";
            isChooseOne = false;
            basePath = null;
        } else {
            try {
                // Example: 6 is 4+2, which keeps B and C of [A,B,C,D]. A low byte of 0 or above 15
                // matches no case and yields null.
                switch (serviceCount & 0xff) {
                    case 1:
                        // Single-path masks ignore the tried set, so the same path comes back
                        // until four tries are recorded.
                        basePath = httpPaths.get(3);
                        break;
                    case 2:
                        basePath = httpPaths.get(2);
                        break;
                    case 3:
                        basePath = chooseTwoPath(0, 0);
                        break;
                    case 4:
                        basePath = httpPaths.get(1);
                        break;
                    case 5:
                        basePath = chooseTwoPath(0, 1);
                        break;
                    case 6:
                        basePath = chooseTwoPath(0, 2);
                        break;
                    case 7:
                        basePath = chooseThreePath(0);
                        break;
                    case 8:
                        basePath = httpPaths.get(0);
                        break;
                    case 9:
                        basePath = chooseTwoPath(1, 1);
                        break;
                    case 10:
                        basePath = chooseTwoPath(1, 2);
                        break;
                    case 11:
                        basePath = chooseThreePath(1);
                        break;
                    case 12:
                        basePath = chooseTwoPath(2, 2);
                        break;
                    case 13:
                        basePath = chooseThreePath(2);
                        break;
                    case 14:
                        basePath = chooseThreePath(3);
                        break;
                    case 15:
                        httpPaths.removeAll(runedPaths);
                        // With nothing untried left, the tried set is reset and null is returned.
                        if (httpPaths.size() == 0) {
                            runedPaths.clear();
                            break;
                        }
                        basePath = httpPaths.get(random.nextInt(httpPaths.size()));
                        break;
                }
            } catch (Exception e) {

            }
        }
        return basePath;
    }

    public void clearAllPath() {
        runedPaths.clear();
        CurrenBasePath = null;
        isChooseOne = false;
    }

    public void addRunedPath() {
        runedPaths.add(CurrenBasePath);
        CurrenBasePath = null;
    }

    /**
     * Once all three paths are tried, this returns a random tried path. With addRunedPath between
     * calls, mask 7 gives three distinct paths, one repeat, then null.
     */
    private String chooseThreePath(int removeOne) {
        httpPaths.remove(removeOne);
        httpPaths.removeAll(runedPaths);
        if (httpPaths.size() == 0) {
            return runedPaths.get(random.nextInt(runedPaths.size()));
        } else {
            return httpPaths.get(random.nextInt(httpPaths.size()));
        }
    }

    private String chooseTwoPath(int removeOne, int removeTwo) {
        String basePath = null;
        // The second index counts in the already shortened list: (0,1) on [A,B,C,D] drops A, then
        // C, keeping B and D.
        httpPaths.remove(removeOne);
        httpPaths.remove(removeTwo);
        httpPaths.removeAll(runedPaths);
        // Once both paths are tried, this returns runedPaths[0], then runedPaths[1] on the next
        // call; the fourth recorded try then ends the round.
        if (httpPaths.size() == 0) {
            if (isChooseOne) {
                isChooseOne = false;
                int index = runedPaths.size() < 2 ? 0 : 1;
                basePath = runedPaths.get(index);
            } else {
                isChooseOne = true;
                basePath = runedPaths.get(0);
            }
        } else {
            basePath = httpPaths.get(random.nextInt(httpPaths.size()));
        }
        return basePath;
    }

    @Override
    public String toString() {
        // Dumps both lists and the selection flags, which together decide what getNextPath returns
        // next.
        return "ServiceHub{" +
                "runedPaths=" + runedPaths +
                ", httpPaths=" + httpPaths +
                ", CurrenBasePath='" + CurrenBasePath + '\'' +
                ", random=" + random +
                ", mark=" + mark +
                ", language='" + language + '\'' +
                ", serviceCount=" + serviceCount +
                ", isChooseOne=" + isChooseOne +
                ", getType=" + getType +
                '}';
    }
}
