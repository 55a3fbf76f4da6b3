package com.sun.forte.st.mpmt;
