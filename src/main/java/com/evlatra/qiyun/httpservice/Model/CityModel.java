/*
 * One selectable region entry with an ID, a name and a parent link, shown by its name, which may
 * be shortened.
 */
package com.evlatra.qiyun.httpservice.Model;

public class CityModel {
    public String ID;
    public String Name;
    public String ParentID;
    public Boolean HasChildren = true;
    public Boolean isChecked = false;

    @Override
    public String toString() {
        // A name longer than eight characters becomes its first seven plus three dots, so a
        // nine-character name shows as ten characters. A name of exactly eight characters, or
        // null, is returned unchanged.
        if(Name != null && Name.length() > 8) {
            return Name.substring(0, 7) + "...";
        }else{
            return Name;
        }
    }
}
