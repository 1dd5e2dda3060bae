/*
 * Ties HistoryViewModel to the history list: the view model's combinedItems feed
 * HistoryListController, which owns the adapter. Row taps come back to the view model as Int
 * items, and its events go to navigationEventHandler. The clear item of the options menu calls the
 * view model.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import binding.FragmentHistoryBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryListController
import jp.co.syribex.voip01.viewmodel.HistoryViewModel
import listener.ListItemDelegate
import navigation.NavigationEventHandler
import javax.inject.Inject

/**
 * The history tab: a row per number with the list's native ad, tap to the number's detail, clear
 * from the menu. Leaving the tab marks the history read.
 */
@AndroidEntryPoint(Fragment::class)
class HistoryFragment : Hilt_HistoryFragment() {

    @Inject
    lateinit var navigationEventHandler: NavigationEventHandler

    private val viewModel: HistoryViewModel by viewModels()

    private lateinit var binding: FragmentHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Observes the fragment lifecycle from creation, once per fragment.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delegate = object : ListItemDelegate {
            // The controller must pass an Int here, and any other item fails at the cast.
            override fun onItemClick(item: Any) = viewModel.onItemClick(item as Int)
        }
        // Given the view's coroutine scope, so the controller's work there is cancelled when the
        // view is destroyed.
        val listController = HistoryListController(delegate, viewLifecycleOwner.lifecycleScope)
        binding.list.adapter = listController.adapter

        viewModel.events.observe(viewLifecycleOwner) { navigationEventHandler.handle(it) }
        // Each emission replaces the list's items.
        viewModel.combinedItems.observe(viewLifecycleOwner) { listController.setItems(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_history, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than clear go to the default handling, and clear is consumed by returning
        // true.
        if (item.itemId != R.id.menu_history_clear) return super.onOptionsItemSelected(item)
        viewModel.clearHistory()
        return true
    }
}
