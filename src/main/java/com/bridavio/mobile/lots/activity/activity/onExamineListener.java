/*
 * Declares the callbacks through which examine data reaches an implementer: string data with a
 * count and a first index, a signal with no arguments, HTTP failures identified by request code,
 * and lists of department and user models.
 */
package com.bridavio.mobile.lots.activity.activity;

import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;
import com.bridavio.mobile.lots.model.ExamineLotsUserModel;

import java.util.List;

public interface onExamineListener {
	
	public abstract void onExamineReceiveChange(int count,int first,String[] data);
	
	public abstract void onExamineReceiveInfo();
	
	public abstract void onExamineHttpError(int requestCode);
		
	public abstract void getDepartmentList(List<ExamineLotsDepartmentModel> departmentList);
	
	public abstract void getLeadPerson(List<ExamineLotsUserModel> leadPersons);
	
	public abstract void getRoundPerson(List<ExamineLotsUserModel> roundPersons);
	
	public abstract void getCheckPerson(List<ExamineLotsUserModel> checkPersons);
}
