package com.privalio.doublerecordingsystem.presenters;

import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.views.BaseView;

/**
 * 描述：SceneActivity的Presenter
 */
public class ScenePresenter extends BasePresenter<BaseView> {
}
