/*
 * Describes a department node that links to its parent through parentID and carries online and
 * total head counts. equals and hashCode use only deptID, so two copies with different counts or
 * names are still equal.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 部门信息，关键字:部门ID
 */

public class Department implements Serializable
{
    private static final long serialVersionUID = -2390679588086111681L;

    public int parentID; // 父ID，由此来找到子部门

    public int deptID; // 部门ID

    public String deptName; // 部门名称

    public boolean isMyDept;
    
    public int onlineNum; // 在线人数

    public int totalNum; // 总人数

    public int staffNum = 0; // 员工数，总人数 = 员工数 + 更下一级部门的员工数

    public boolean isBoss; //是否为当前用户的boss

    public long cacheTime; // 缓存时间

    @Override
    public int hashCode()
    {
        // deptID plus 31; for example, deptID 9 gives 40, and equal IDs always give equal hashes.
        return this.deptID + 31;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null)
            return false;

        // The getClass check means a subclass instance is never equal to a plain Department, even
        // with the same deptID.
        if(this.getClass() != obj.getClass())
            return false;

        Department other = (Department) obj;

        if(!(this.deptID == other.deptID))
        {
            return false;
        }

        return true;
    }
    
    @Override
    public String toString()
    {
        return "Department{" + "deptID=" + deptID + ", deptName='" + deptName + '\'' + ", parentID=" + parentID + ", totalNum=" + totalNum + ", staffNum=" + staffNum + ", onlineNum="
                + onlineNum + ", isMyDept=" + isMyDept + ", isBoss=" + isBoss + '}';
    }
}
