package com.privalio.doublerecordingsystem.presenters;

import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.views.BaseView;

/**
 * 描述：现场/远程双录页面的Presenter
 */
public class RemotePresenter extends BasePresenter<BaseView> {
}
