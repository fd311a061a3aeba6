/*
 * Holds the contact picker's selection as one shared instance: checkedUIData keeps what the user
 * picked (people, departments, discussions, external contacts), and checkedRealData keeps the
 * flattened list of chosen entries. The department and discussion maps store each container's
 * member list by id, so a later removal can take those members back out. Adding a container
 * records its members, lists it in the UI data, and merges its members into the real data,
 * skipping duplicates and any userID found in selectedContacters. Removal starts at
 * removeCheckedUIData and uses initAllDataSet to keep people still covered by another selection;
 * checkIncludeMe re-adds the current user when defaultIncludeMe is set.
 */
package com.sellelor.calendarsdk.activity.select;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 选择器最终选择数据的存储类
 */
public class SelectedDataStore implements Serializable
{
	private static final long serialVersionUID = 232656943935093490L;
	
	/**
	 * 选择列表所对应的数据：包括讨论组，部门和人员
	 */
	private ArrayList<Object> checkedUIData = new ArrayList<Object>();
	
	/**
	 * 最终选择的人员数据
	 */
	private ArrayList<Object> checkedRealData = new ArrayList<Object>();
	
	/**
	 * 选择的讨论列表
	 */
	private HashMap<Integer, ArrayList<Contacter>> checkedGroupDataMap = new HashMap<Integer, ArrayList<Contacter>>();
	
	/**
	 * 选择的部门列表
	 */
	private HashMap<Integer, ArrayList<Contacter>> checkedDeptDataMap = new HashMap<Integer, ArrayList<Contacter>>();
	
	/**
	 * Type selectors for getContactersFromMap; any other value makes it return null.
	 */
	public static final int TYPE_GROUP_MAP = 1;
	public static final int TYPE_DEPT_MAP = 2;
	
	/**
	 * Raised by addGroup, addGroupContacters and addCheckedRealData, lowered each time a
	 * Discussion is removed, reset by clear(); hasGroup() tests it against zero.
	 */
	private int discussionNum;
	/**
	 * Static, so it outlives clear() only if set again afterwards: clear() resets it to false.
	 */
	public static boolean defaultIncludeMe = false;// 是否默认添加自己;如果是则该字段为true
	
	
	/**
	 * User IDs that count as already selected; exist() matches against them so those people are
	 * never added to checkedRealData.
	 */
	private int[] selectedContacters;
	
	/**
	 * External contacts that SelectedListActivity shows for conference add/forward; clear() sets
	 * it back to null.
	 */
	private List<ExternalContact> out;
	
	private List<Contacter> tagMembers;
	private String tagJsonParam;
	
	private List<Contacter> defaultTagMembers;
	
	
	/**
	 * Private so the only instance is the one InstanceHolder creates.
	 */
	private SelectedDataStore()
	{
	}
	
	/**
	 * 获取单例实例
	 *
	 * @return
	 * 		SelectedDataStore实例
	 */
	public static SelectedDataStore getIntance()
	{
		return InstanceHolder.instance;
	}
	
	/**
	 * 获取选择列表对应的数据
	 *
	 * @return
	 *      ArrayList<Object>数据
	 */
	public ArrayList<Object> getCheckedUIData()
	{
		// Returns the live list, so changes a caller makes go straight into the store;
		// SelectedListActivity clones it before inserting its header rows.
		return checkedUIData;
	}
	
	/**
	 * 获取最后选择的数据。讨论和部门中选择的人也会添加到这里
	 *
	 * @return
	 *      ArrayList<Object>数据
	 */
	public ArrayList<Object> getCheckedRealData()
	{
		return checkedRealData;
	}
	
	/**
	 * 添加选择列表操作对应的数据。
	 *
	 * @param object
	 *      要添加的数据
	 */
	public void addCheckedUIData(Object object)
	{
		// contains() compares by equals(), so an object equal to one already listed is not added
		// twice.
		if(!checkedUIData.contains(object)){
			checkedUIData.add(object);
		}
	}
	
	/**
	 * 删除选择列表操作对应的数据。在选择列表中删除数据时调用
	 *
	 * @param object
	 *      要删除的数据
	 */
	public void removeCheckedUIData(Object object)
	{
		// The UI entry must go first: removeCheckedRealData rebuilds the covered set from
		// checkedUIData, and a still-listed department would keep all its members selected.
		checkedUIData.remove(object);
		removeCheckedRealData(object);
	}
	
	/**
	 * 添加人。在选择人后执行
	 *
	 * @param object
	 *      要添加的人
	 */
	public void addCheckedRealData(Object object)
	{
		if (!checkedRealData.contains(object))
		{
			if (object instanceof Discussion)
			{
				discussionNum++;
			}
			else if (object instanceof Contacter)
			{
				Contacter c = (Contacter) object;
				// A contact whose userID is in selectedContacters is silently dropped.
				if (exist(c))
				{
					return;
				}
				checkedRealData.add(object);
			}
			else
			{
				checkedRealData.add(object);
			}
		}
	}
	
	/**
	 * 删除人。在选择列表中删除人时执行<br/>
	 * <br/>
	 * 应该在removeCheckedUIData(Object object)之后执行
	 *
	 * @param object
	 *      要删除的人
	 */
	public void removeCheckedRealData(Object object)
	{
		// Every person still covered by the remaining UI selections, whether picked directly or
		// through a department or discussion.
		HashSet<Object> checkedData = initAllDataSet();
		if (object instanceof Contacter || object instanceof ExternalContact)
		{
			// 仍被选择列表中其他数据包含的人不删除，参照initAllDataSet()
			if(VerifyUtil.isNullOrEmpty(checkedData) || !checkedData.contains(object) )
			{
				checkedRealData.remove(object);
			}
			
			checkIncludeMe();
		}
		else if (object instanceof Department)
		{
			checkedRealData.remove(object);
			// Members recorded for this department id; those still covered by another selection
			// stay, the rest are removed.
			ArrayList<Contacter> c = getContactersFromMap(TYPE_DEPT_MAP, ((Department)object).deptID);
			if (!VerifyUtil.isNullOrEmpty(c))
			{
				if (VerifyUtil.isNullOrEmpty(checkedData))
				{
					checkedRealData.removeAll(c);
					checkIncludeMe();
				}else{
					for (Contacter contact : c) {
						if(!checkedData.contains(contact)){
							checkedRealData.remove(contact);
						}
					}
					checkIncludeMe();
				}
			}
		}
		else if (object instanceof Discussion)
		{
			checkedRealData.remove(object);
			// Lowered without a check, so removing the same discussion twice drives the count down
			// twice.
			discussionNum--;
			ArrayList<Contacter> c = getContactersFromMap(TYPE_GROUP_MAP, ((Discussion)object).ID);
			if (!VerifyUtil.isNullOrEmpty(c))
			{
				if (VerifyUtil.isNullOrEmpty(checkedData))
				{
					checkedRealData.removeAll(c);
					checkIncludeMe();
				}else{
					for (Contacter contact : c) {
						if(!checkedData.contains(contact)){
							checkedRealData.remove(contact);
						}
					}
					checkIncludeMe();
				}
			}
		}
	}
	
	/**
	 * When defaultIncludeMe is on and the logged-in user is not in selectedContacters, puts the
	 * user back into checkedRealData, undoing a removal that took them out with a department or
	 * discussion.
	 */
	private void checkIncludeMe()
	{
		UserInfo user = MyApplication.getInstance().getUser();
		if (user != null && isDefaultIncludeMe() && !exist(user))
		{
			Contacter me = user;
			if (me != null && !checkedRealData.contains(me))
			{
				checkedRealData.add(me);
			}
		}
	}
	
	/**
	 * 添加讨论组
	 *
	 * @param group
	 *          添加的讨论组
	 */
	public void addGroup(Discussion group)
	{
		if (!checkedUIData.contains(group))
		{
			checkedUIData.add(group);
		}
		if(!checkedRealData.contains(group))
		{
			checkedRealData.add(group);
			discussionNum++;
		}
	}
	
	/**
	 * 添加讨论组中的人
	 *
	 * @param group
	 *          讨论
	 * @param contacters
	 *          讨论中的人
	 */
	public void addGroupContacters(Discussion group, ArrayList<Contacter> contacters)
	{
		// Only the first member list for a given id is kept; a later call with the same id does
		// not replace it, and the list is stored by reference.
		if (!checkedGroupDataMap.containsKey(group.ID))
		{
			checkedGroupDataMap.put(group.ID, contacters);
		}
		
		// Checked before the group is added, so discussionNum rises only for a group that was not
		// yet in the selection list.
		boolean newGroup = !checkedUIData.contains(group);
		if (newGroup)
		{
			checkedUIData.add(group);
		}
		if (contacters != null && !contacters.isEmpty())
		{
			for (Contacter c : contacters)
			{
				// Skips people already present and anyone preselected through selectedContacters.
				if(!checkedRealData.contains(c) && !exist(c))
				{
					checkedRealData.add(c);
				}
			}
		}
		
		// Counted only when the group was not already in the selection list.
		if (newGroup)
		{
			discussionNum++;
		}
	}
	
	/**
	 * Linear scan by userID over selectedContacters; returns false when no array is set.
	 */
	public boolean exist(Contacter c){
		if(selectedContacters!=null){
			for(int i=0;i<selectedContacters.length;i++){
				if (c.userID == selectedContacters[i]){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 向存储类中添加部门中的人
	 *
	 * @param department
	 *          部门
	 * @param contacters
	 *          部门中的人
	 */
	public void addDeptContacters(Department department, ArrayList<Contacter> contacters)
	{
		if (!checkedDeptDataMap.containsKey(department.deptID))
		{
			checkedDeptDataMap.put(department.deptID, contacters);
		}
		
		if (!checkedUIData.contains(department))
		{
			checkedUIData.add(department);
		}
		if (contacters != null && !contacters.isEmpty())
		{
			for (Contacter c : contacters)
			{
				if(!checkedRealData.contains(c) && !exist(c))
				{
					checkedRealData.add(c);
				}
			}
		}
	}
	
	/**
	 * 从存储类中获取指定对应id中的所有人
	 *
	 * @param type
	 *          存储类型
	 * @param id
	 *          存储类型对应的数据id号
	 * @return
	 *      ArrayList<Contacter>人员数据
	 */
	public ArrayList<Contacter> getContactersFromMap(int type, int id)
	{
		if (type == TYPE_GROUP_MAP)
		{
			return checkedGroupDataMap.get(id);
		}
		else if (type == TYPE_DEPT_MAP)
		{
			return checkedDeptDataMap.get(id);
		}
		
		return null;
	}
	
	/**
	 * 初始化所有数据
	 *
	 * @return
	 *      所有数据
	 */
	public HashSet<Object> initAllDataSet()
	{
		Object obj = null;
		HashSet<Object> checkedData = new HashSet<Object>();
		for (int i = 0, size = checkedUIData.size(); i < size; i++)
		{
			// The real list holds flattened members, so scanning it would mark everyone as still
			// covered and block every removal.
			obj = checkedUIData.get(i);//一定不能是checkedRealData列表
			if (obj instanceof Contacter)
			{
				checkedData.add((Contacter) obj);
			}
			else if (obj instanceof Discussion)
			{
				Discussion d = (Discussion) obj;
				ArrayList<Contacter> cList = getContactersFromMap(TYPE_GROUP_MAP, d.ID);
				if (!VerifyUtil.isNullOrEmpty(cList))
				{
					checkedData.addAll(cList);
				}
			}
			else if (obj instanceof Department)
			{
				ArrayList<Contacter> cList = getContactersFromMap(TYPE_DEPT_MAP, ((Department)obj).deptID);
				if (!VerifyUtil.isNullOrEmpty(cList))
				{
					checkedData.addAll(cList);
				}
			}
			else if (obj instanceof ExternalContact)
			{
				checkedData.add((ExternalContact) obj);
			}
		}
		
		return checkedData;
	}
	
	/**
	 * 清空操作。
	 */
	public void clear()
	{
		if (checkedUIData != null)
		{
			checkedUIData.clear();
		}
		
		if (checkedRealData != null)
		{
			checkedRealData.clear();
		}
		
		if (checkedGroupDataMap != null)
		{
			checkedGroupDataMap.clear();
		}
		
		if (checkedDeptDataMap != null)
		{
			checkedDeptDataMap.clear();
		}
		
		// Also resets the static defaultIncludeMe, so setDefaultIncludeMe must be called after
		// clear() to take effect.
		discussionNum = 0;
		defaultIncludeMe = false;
		
		selectedContacters = null;
		out = null;
	}
	
	/**
	 * 获取选择列表中讨论的数量
	 *
	 * @return
	 *      讨论数量
	 */
	public int getGroupCount()
	{
		return discussionNum;
	}
	
	/**
	 * 判断选择列表中是否包括讨论
	 *
	 * @return
	 *      true：有讨论 false：没有讨论
	 */
	public boolean hasGroup()
	{
		return getGroupCount() > 0;
	}
	
	/**
	 * 是否默认添加自己
	 *
	 * @return
	 *      true：默认。false：非默认
	 */
	public static boolean isDefaultIncludeMe()
	{
		return defaultIncludeMe;
	}
	
	/**
	 * 设置是否默认添加自己
	 *
	 * @param defaultIncludeMe
	 *      是否默认添加自己
	 */
	public static void setDefaultIncludeMe(boolean defaultIncludeMe)
	{
		SelectedDataStore.defaultIncludeMe = defaultIncludeMe;
	}
	
	/**
	 * Holder idiom: the instance is created when getIntance() first touches this class, and class
	 * initialization makes that creation happen once.
	 */
	private static class InstanceHolder
	{
		private static SelectedDataStore instance = new SelectedDataStore();
	}
	
	public int[] getSelectedContacters()
	{
		return selectedContacters;
	}
	
	public void setSelectedContacters(int[] selectedContacters)
	{
		this.selectedContacters = selectedContacters;
	}
	
	public List<ExternalContact> getOut()
	{
		return out;
	}
	
	public void setOut(List<ExternalContact> out)
	{
		this.out = out;
	}
	
	/**
	 * Counts against the shared store's checkedRealData.
	 */
	public static int getSelectedContacterCount(int[] selDefaultContactIDs){
		return getSelectedContacterCount(SelectedDataStore.getIntance().getCheckedRealData(), selDefaultContactIDs);
	}
	
	public static int getSelectedContacterCount(List<Object> selectData, int[] selDefaultContactIDs)
	{
		int selCount = 0;
		// Every entry counts whatever its type, and each default id adds one more; for example 4
		// entries and 2 default IDs give 6.
		selCount =  selectData.size();
		if(selDefaultContactIDs != null){
			selCount += selDefaultContactIDs.length;
		}
		List<Contacter> tList = null;
		if(tList!=null && !tList.isEmpty()){
			selCount += tList.size();
			for(Iterator<Contacter> iter = tList.iterator(); iter.hasNext();){
				Contacter c = iter.next();
				if(SelectedDataStore.getIntance().getCheckedRealData().contains(c)){
					
					selCount--;
				}
				if(selDefaultContactIDs!=null){
					for(int selDefaultContactID : selDefaultContactIDs){
						if(selDefaultContactID==c.userID){
							selCount--;
							break;
						}
					}
				}
			}
		}
		
		return selCount;
	}
}
